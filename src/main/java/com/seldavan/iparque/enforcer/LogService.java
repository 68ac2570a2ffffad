package com.seldavan.iparque.enforcer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.seldavan.iparque.enforcer.data.MemoryInfoLog;
import com.seldavan.iparque.enforcer.data.NetworkInfoLog;
import com.seldavan.iparque.enforcer.data.NetworkRequestInfoLog;
import com.seldavan.iparque.enforcer.datasources.MemoryInformationDataSource;
import com.seldavan.iparque.enforcer.datasources.NetworkInformationDataSource;
import com.seldavan.iparque.enforcer.datasources.NetworkRequestInformationDataSource;
import com.google.gson.Gson;

import java.util.List;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so the blocking SOAP
 * calls below do not run on the UI thread.
 */
public class LogService extends IntentService {

	public LogService() {
		super("LogService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Context context = getApplicationContext();

		ConnectionDetector connectionDetector = new ConnectionDetector(context);
		Gson gson = new Gson();
		SOAPService soapService = SOAPService.getInstance(context);
		Settings settings = new Settings(context);
		Device device = new Device(context);

		String deviceUId = device.getUniqueID();

		// With no connection nothing is marked or sent, so stored logs keep their state for a
		// later run.
		if (!connectionDetector.hasConnection()) {
			return;
		} else {
			// Memory information

			if (settings.isMemoryInformationLogEnabled()) {
				MemoryInformationDataSource memDS = new MemoryInformationDataSource(
						context);
				List<MemoryInfoLog> memLogs = memDS.getAll();

				// An empty table sends no request at all.
				if (!memLogs.isEmpty()) {

					// Marks all as sending (state 2)
					for (MemoryInfoLog log : memLogs)
						memDS.updateState(log.getId(), 2);

					// The whole batch goes in one call as a JSON array, so one reply decides the
					// fate of every row in it.
					String result = soapService.logMemoryInformation(deviceUId,
							gson.toJson(memLogs));

					// If everything went OK, delete the logs from database,
					// marks all as not sent (state 1) otherwise
					for (MemoryInfoLog log : memLogs) {
						// Only the exact reply "1" counts as success; any other reply returns
						// every row in the batch to state 1 so a later run resends it.
						if (result.equals("1")) {
							memDS.delete(log.getId());
						} else {
							memDS.updateState(log.getId(), 1);
						}
					}

				}
			}

			// Network information

			if (settings.isNetworkInformationLogEnabled()) {
				NetworkInformationDataSource netDS = new NetworkInformationDataSource(
						context);
				List<NetworkInfoLog> netLogs = netDS.getAll();

				if (!netLogs.isEmpty()) {

					// Marks all as sending (state 2)
					for (NetworkInfoLog log : netLogs)
						netDS.updateState(log.getId(), 2);

					String result = soapService.logNetworkInformation(deviceUId,
							gson.toJson(netLogs));

					// If everything went OK, delete the logs from database,
					// marks all as not sent (state 1) otherwise
					for (NetworkInfoLog log : netLogs) {
						if (result.equals("1")) {
							netDS.delete(log.getId());
						} else {
							netDS.updateState(log.getId(), 1);
						}
					}

				}
			}

			// Network requests information

			if (settings.isNetworkRequestInformationLogEnabled()) {
				NetworkRequestInformationDataSource netReqDS = new NetworkRequestInformationDataSource(
						context);
				List<NetworkRequestInfoLog> netReqLogs = netReqDS.getAll();

				if (!netReqLogs.isEmpty()) {

					// Marks all as sending (state 2)
					for (NetworkRequestInfoLog log : netReqLogs)
						netReqDS.updateState(log.getId(), 2);

					String result = soapService.logNetworkRequestsInformation(deviceUId,
							gson.toJson(netReqLogs));

					// If everything went OK, delete the logs from database,
					// marks all as not sent (state 1) otherwise
					for (NetworkRequestInfoLog log : netReqLogs) {
						if (result.equals("1")) {
							netReqDS.delete(log.getId());
						} else {
							netReqDS.updateState(log.getId(), 1);
						}
					}

				}
			}
		}
	}

}
