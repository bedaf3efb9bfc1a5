package com.lorrono.ads.splash.net;

import java.security.PrivilegedAction;

/**
 * Privileged action to set a system property
 *
 */
final class SetPropertyAction implements PrivilegedAction<String> {

	final String name;

	final String value;

	SetPropertyAction(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @see java.security.PrivilegedAction#run()
	 */
	public String run() {
		return System.setProperty(name, value);
	}
}
