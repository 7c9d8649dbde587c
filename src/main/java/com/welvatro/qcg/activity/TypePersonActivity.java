package com.welvatro.qcg.activity;

/**
 * 类别 "7" (家政 and other services by people): its services listed, filtered and paged as the
 * goods of any other category are.
 */
public class TypePersonActivity extends TypeFourActivity {
}
