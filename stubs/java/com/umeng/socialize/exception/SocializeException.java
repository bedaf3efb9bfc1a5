// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the older API's error
// type, used by the callers only as a listener parameter type.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;
}
