/*
 * Computes SHA-1 digests of a string (encoded as UTF-8) or a byte array, then turns the 20-byte
 * result into 40 lowercase hex characters through convertToHex, two characters per byte.
 */
package com.seldavan.sdk.iparque.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1 {

	// SHA-1 is Secure Hash Algorithm 
	// It takes an input and gives a 160 bit resultant value
	
	public static String getHash(String str){
		
		MessageDigest md=null;
		byte[] resultantHash = null;
		
		try{
			
			md=MessageDigest.getInstance("SHA-1");
			md.reset();
			
			resultantHash = md.digest(str.getBytes("UTF-8"));		
			
		}
		catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return convertToHex(resultantHash);	
	}


	public static String getHash(byte [] byteArray){
		
		MessageDigest md=null;
		byte[] resultantHash = null;
		
		try{
			
			md=MessageDigest.getInstance("SHA-1");
			md.reset();		
			resultantHash= md.digest(byteArray);

		}
		catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		
		return convertToHex(resultantHash);	
	}




	// Lowercase hex: high nibble first, then low nibble
	public static String convertToHex(byte [] hash){
		String hex="";
		StringBuffer sb= new StringBuffer();
		int high;
		int low;
		
		for(int i=0;i<hash.length;i++){
			// The byte is sign-extended when promoted to int, but the mask keeps only bits 4-7, so
			// 0xAF gives 10.
			high= (hash[i]>>> 4) &0x0f;
			int count=0;
			while(true){				
					// Values 0-9 become '0'-'9' by adding 48, and 10-15 become 'a'-'f' by adding
					// 87, so 10 becomes 97 ('a').
					if(high >= 0 && high <=9){
						high = high + 48;
						sb.append((char)high);							
					}else{
						high = high+ 87;
						sb.append((char)high);						
					}
					low = hash[i] & 0x0f;
					high = low;
					count++;	
					// The second pass writes the low nibble, so the byte 0xAF ends up as "af".
					if(count>=2){
						break;
					}
				}	
			}
		hex = sb.toString();	
		return hex;
	}
}
