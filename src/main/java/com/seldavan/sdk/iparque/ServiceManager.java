package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Static registry of service instances: each one is built once through ServiceGenerator, then
 * served from an in-memory cache keyed by the class's canonical name.
 */
public final class ServiceManager {
	
	private final static ApiCat LOG = SDKConfig.getLogger("ServiceManager");
	
	/**
	 * Stays null until initialize or getServiceFromBuilder runs, and most getters read it
	 * directly, so initialize has to be called first.
	 */
	private static Map<String, Object> servicesCache;
	private static Configuration configuration;

	private ServiceManager() {	}

	/**
	 * Only the first call with a non-null configuration takes effect; later calls keep the stored
	 * configuration and cache but still log.
	 */
	public static void initialize(Configuration configuration) {
		LOG.i("Initialized");
		if (ServiceManager.configuration == null) {
			ServiceManager.configuration = configuration;
			servicesCache = new HashMap<>();
		}
	}

	public static <S> S getService(Class<S> serviceClass) {
		// Anonymous and local classes have no canonical name, so they would all share the null
		// key.
		Object service = servicesCache.get(serviceClass.getCanonicalName());
		if (service == null) {
			service = ServiceGenerator.createService(serviceClass, configuration.getEndPoint(),
					configuration.getPublicKey(), configuration.getPrivateKey(), configuration.getApp(),
					configuration.getLogLevel(), configuration.getLanguage());
			servicesCache.put(serviceClass.getCanonicalName(), service);
			LOG.i("Service '%s' created", serviceClass.getCanonicalName());
		} else {
			LOG.i("Service '%s' restored from cache", serviceClass.getCanonicalName());
		}
		return (S) service;
	}
	


	public static <S> S getServiceV2(Class<S> serviceClass) {
		// The "v2" suffix keeps V2-endpoint instances apart from main-endpoint ones for the same
		// class, e.g. "a.b.Api" versus "a.b.Apiv2".
		String key = serviceClass.getCanonicalName() + "v2";
		Object service = servicesCache.get(key);
		if (service == null) {
			service = ServiceGenerator.createService(serviceClass, configuration.getV2EndPoint(),
					configuration.getPublicKey(), configuration.getPrivateKey(), configuration.getApp(),
					configuration.getLogLevel(), configuration.getLanguage());
			servicesCache.put(key, service);
			LOG.i("Service '%s' created",key);
		} else {
			LOG.i("Service '%s' restored from cache",key);
		}
		return (S) service;
	}
	
	public static <S> S getServiceLongTimeout(Class<S> serviceClass) {
		String key = serviceClass.getCanonicalName() + "longTimeout";
		Object service = servicesCache.get(key);
		if (service == null) {
			// Own key, apart from getService, with an extra true flag passed to ServiceGenerator.
			service = ServiceGenerator.createService(serviceClass, configuration.getEndPoint(),
					configuration.getPublicKey(), configuration.getPrivateKey(), configuration.getApp(),
					configuration.getLogLevel(), configuration.getLanguage(), true);
			servicesCache.put(key, service);
			LOG.i("Service '%s' created", serviceClass.getCanonicalName());
		} else {
			LOG.i("Service '%s' restored from cache", serviceClass.getCanonicalName());
		}
		return (S) service;
	}

	public static <S> S getV2Service(Class<S> serviceClass) {
		String key = serviceClass.getCanonicalName() + "v2";
		Object service = servicesCache.get(key);
		if (service == null) {
			service = ServiceGenerator.createService(serviceClass, configuration.getV2EndPoint(),
					configuration.getPublicKey(), configuration.getPrivateKey(), configuration.getApp(),
					configuration.getLogLevel(), configuration.getLanguage());
			servicesCache.put(key, service);
			LOG.i("Service '%s' created", serviceClass.getCanonicalName());
		} else {
			LOG.i("Service '%s' restored from cache", serviceClass.getCanonicalName());
		}
		return (S) service;
	}

	/**
	 * Create or retrieve service from cache
	 * @param serviceClass Service class to create
	 * @param configuration Configuration to create the service, EndPoint Public key and private key are used
	 * @param <S> must be a service
	 * @return Singleton service
	 */
	public static <S> S getServiceWithConfigurations(Class<S> serviceClass, Configuration configuration) {
		// Own key for each endpoint, keys and app, apart from the services of the global configuration.
		String key = serviceClass.getCanonicalName() + "@" + configuration.getEndPoint() + "|" + configuration.getPublicKey()
				+ "|" + configuration.getPrivateKey() + "|" + configuration.getApp();
		Object service = servicesCache.get(key);
		if (service == null) {
			// Endpoint, keys, app and log level come from the argument, but the language comes
			// from the configuration given to initialize.
			service = ServiceGenerator.createService(serviceClass, configuration.getEndPoint(),
					configuration.getPublicKey(), configuration.getPrivateKey(), configuration.getApp(),
					configuration.getLogLevel(), ServiceManager.configuration.getLanguage());
			servicesCache.put(key, service);
			LOG.i("Service '%s' created", serviceClass.getCanonicalName());
		} else {
			LOG.i("Service '%s' restored from cache", serviceClass.getCanonicalName());
		}
		return (S) service;
	}

	/**
	 * Create or retrieve service from cache
	 * @param serviceClass Service class to create
	 * @param builder Implementation to build service
	 * @param <S> must be a service
	 * @return Singleton service
	 */
	public static <S> S getServiceFromBuilder(Class<S> serviceClass, ServiceBuilder builder) {
		// Creating the cache here lets this path work without initialize.
		if (servicesCache == null) {
			servicesCache = new HashMap<>();
		}
		Object service = servicesCache.get(serviceClass.getCanonicalName());
		if (service == null) {
			service = builder.build(serviceClass);
			servicesCache.put(serviceClass.getCanonicalName(), service);
			LOG.i("Service '%s' created", serviceClass.getCanonicalName());
		} else {
			LOG.i("Service '%s' restored from cache ", serviceClass.getCanonicalName());
		}
		return (S) service;
	}

	public static void removeService(Class<?> serviceClass) {
		// Only the plain canonical-name entry is removed; entries stored under the "v2",
		// "longTimeout" and configuration keys stay cached.
		if (servicesCache.containsKey(serviceClass.getCanonicalName())) {
			servicesCache.remove(serviceClass.getCanonicalName());
			LOG.i("Service '%s' removed from cache", serviceClass.getCanonicalName());
		} else {
			LOG.i("Service '%s' not in cache", serviceClass.getCanonicalName());
		}
		
	}
}
