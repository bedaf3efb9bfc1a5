package com.lorrono.ads.splash.net;

import java.security.PrivilegedAction;

/**
 * Privileged action to clear a system property
 *
 */
final class ClearPropertyAction implements PrivilegedAction<String> {

	final String name;

	ClearPropertyAction(final String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.security.PrivilegedAction#run()
	 */
	public String run() {
		return System.clearProperty(name);
	}
}
