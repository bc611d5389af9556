package com.cymeren.framework.system;

/**
 * System set-up run once, when ApplicationInformation is loaded, before the look and feel
 * defaults are set. Nothing here needs setting up for the framework as it stands.
 */
public class PSSystem {

	public PSSystem() {
	}
}
