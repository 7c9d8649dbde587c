/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.exception;

/** A reply that can't be read into the app's models. */
public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}
}
