/*
 * Decides once per process whether the package named "android" carries a certificate whose RSA
 * public key equals a stored modulus and exponent, and caches the answer in a static field. Each
 * signature is parsed as an X.509 certificate; the first match caches true, while running out of
 * signatures or a missing package caches false. Later calls return the cached value without
 * reading the context.
 */
package com.syvabex.lockscreen.sysutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

public class SignatureVerifier
{
	private static final BigInteger platformModulus = new BigInteger("c786568a9aff253ad74c5d3e6fbffa12fed44cd3244f18960ec5511bb551e413115197234845112cc3df9bbacd3e0f4b3528cd87ed397d577dc9008e9cbc6a25fc0664d3a3f440243786db8b250d40f6f148c9a3cd6fbc2dd8d24039bd6a8972a1bdee28c308798bfa9bb3b549877b10f98e265f118c05f264537d95e29339157b9d2a31485e0c823521cca6d0b721a8432600076d669e20ac43aa588b52c11c2a51f04c6bb31ad6ae8573991afe8e4957d549591fcb83ec62d1da35b1727dc6b63001a5ef387b5a7186c1e68da1325772b5307b1bc739ef236b9efe06d52dcaf1e32768e3403e55e3ec56028cf5680cfb33971ccf7870572bc47d3e3affa385", 16);
	private static final BigInteger publicExponent = new BigInteger("3", 16);
	/**
	 * Null means not yet computed; once set, it does not change for the life of the process.
	 */
	private static Boolean cachedResult = null;
	
	public static boolean isPlatformSigned(Context context)
	{
		if (cachedResult != null) return cachedResult.booleanValue();

		synchronized(SignatureVerifier.class)
		{	
			// read the signatures of the platform package
			PackageInfo pInfo;
			try 
			{
				pInfo = context.getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);
				Signature[] signatures = pInfo.signatures;
				// Certificates that fail to parse are skipped, so one bad signature does not end
				// the search.
				for(Signature signature : signatures)
				{
					ByteArrayInputStream bais = null;
					try 
					{
						CertificateFactory cf = CertificateFactory.getInstance("X.509");
						bais = new ByteArrayInputStream(signature.toByteArray());
						PublicKey key = cf.generateCertificate(bais).getPublicKey();

						if (key instanceof RSAPublicKey) 
						{
							RSAPublicKey rsaKey = (RSAPublicKey) key;
							BigInteger modulus = rsaKey.getModulus();
							BigInteger exponent = rsaKey.getPublicExponent();

							// Both parts of the key must match; the same modulus with another
							// exponent, or a key that is not RSA, does not count.
							if (exponent.equals(publicExponent) && modulus.equals(platformModulus)) 
							{
								cachedResult = true;
								return cachedResult.booleanValue();
							}
						}
					} 
					catch (CertificateException e) 
					{
					}
					finally
					{
						if (bais != null) 
						{
							try { bais.close(); } catch (IOException ignore) {}
						}
					}
				}
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
			}
			// Reached when no signature matched or the package lookup failed.
			cachedResult = false;
		}
		return cachedResult.booleanValue();
	}
}
