package cz.mirivik.android.financnikalkulacky.util;

/**
 * Pro předání chybového kódu a chybové zprávy při loadování aktualizací.
 */

public class BasicMsg {
	/**
	 * Code 0 means _msg holds the downloaded body; any other code means _msg is an error text.
	 */
	private int _code;
	private String _msg;

	public BasicMsg(int code, String msg) {
		_code = code;
		_msg = msg;
	}

	public String get_msg() {
		return _msg;
	}

	public int get_code() {
		return _code;
	}
}
