/*
 * Integer codes used within the licensing package for license kinds, check results and messages.
 * The fields are package-private, so only code in this package reads them.
 */
package com.cymeren.framework.licensing;

public class LicenseConstants {
	/**
	 * Zero marks input that is not a license at all.
	 */
	static final int PLM_NOT_A_LICENSE = 0;
	static final int PLM_HOST = 1;
	static final int PLM_FLOAT = 2;
	static final int PLM_TIMED = 3;
	static final int PLM_INVALID_CODE_FLOATING = 4;
	static final int PLM_INVALID_CODE_HOST = 5;
	static final int PLM_DIFFERENT_HOST = 6;
	static final int PLM_FILE_NOT_FOUND = 7;
	static final int PLM_NOT_SERVED = 8;
	static final int PLM_UNKNOWN = 9;
	/**
	 * PLM_OK sits among the error codes, so callers have to compare against it directly rather
	 * than treat a numeric range as success.
	 */
	static final int PLM_OK = 10;
	static final int PLM_INVALID_CODE_TIMED = 11;
	static final int PLM_HOST_LOOKUP_ERROR = 12;
	static final int PLM_CANT_GET_SOCKET = 13;
	static final int PLM_CANT_CONNECT_SOCKET = 14;
	static final int PLM_CANT_GET_LICENSE = 15;
	static final int PLM_LICENSE_FORMAT_ERROR = 16;
	static final int PLM_EXPIRED = 17;
	static final int PLM_PRODUCT_NOT_SERVED = 18;
	static final int PLM_TIMED_OUT = 19;
	static final int PLM_NOT_LICENSED = 20;
	static final int PLM_NETWORK_PROBLEM = 21;
	static final int PLM_REQUEST_LICENSE = 22;
	static final int PLM_RETURN_LICENSE = 23;
	static final int PLM_NOTIFY_LISTEN_PORT = 24;
	static final int PLM_TIMED_NOT_SERVED = 25;
	static final int PLM_KILL_SERVER = 25;
}
