package com.mm.android.usermodule.util;

import android.text.TextUtils;

/**
 * Status helpers for user and phone input. Empty means null or length 0 for TextUtils.isEmpty.
 */
public class StatusCodes {

	// keeps only the two highest bits
	public static int extractHighBits(int value) {
		// Example: extractHighBits(-1) is 0xC0000000, i.e. -1073741824.
		return value & 0xc0000000;
	}

	/**
	 * Plain int addition, so large sums wrap around silently.
	 */
	public static int addCodes(int code1, int code2) {
		return code1 + code2;
	}

	public static int statusForUser(String user) {
		return TextUtils.isEmpty(user) ? 3 : 5;
	}

	public static int statusForUserAndPhone(String user, String phone) {
		return TextUtils.isEmpty(user) ? (TextUtils.isEmpty(phone) ? 3 : 2) : 5;
	}

	/**
	 * Only mode 0 looks at the phone. Any other mode ignores it.
	 */
	public static int statusForMode(String user, String phone, int mode) {
		return mode == 0 ? statusForPhoneAndUser(user, phone) : statusForUser(user);
	}

	// clears the two highest bits
	public static int clearHighBits(int value) {
		return value & 1073741823;
	}

	/**
	 * Unlike statusForUserAndPhone, a present user gives 4 with a phone and 5 without.
	 */
	public static int statusForPhoneAndUser(String user, String phone) {
		return TextUtils.isEmpty(user) ? (TextUtils.isEmpty(phone) ? 3 : 2) : (TextUtils.isEmpty(phone) ? 5 : 4);
	}

	// flips bit 30
	public static int toggleBit30(int value) {
		return value ^ 1073741824;
	}

	/**
	 * The account kind of a combined code: 0 for a phone number (no high bit), 1 for an email
	 * address (bit 30, 1073741824, set).
	 */
	public static int getAccountType(int value) {
		return extractHighBits(value) == 1073741824 ? 1 : 0;
	}
}
