package com.seldavan.sdk.iparque.utils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class Nonce {

	// Picks 10 digits at a random offset from a random 256-bit number
	public static String nextNonce(){
		Random rd = new SecureRandom();
		String s = new BigInteger(256,rd).toString();          
		int r = rd.nextInt(60);
		// The offset is 1 to 60, so this needs a string of up to 71 digits.
		return s.substring(r+1,r+11);
	}
}
