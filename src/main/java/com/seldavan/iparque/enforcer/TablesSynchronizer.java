/*
 * Brings a set of local tables up to date from the server, one background load per table.
 * getTablesToSynchronize picks the tables whose server date is missing or newer than the locally
 * stored one. synchronize shows a blocking progress dialog and starts a LoadTableTask for each
 * table. Each task answers through processResponse, which replaces that table's rows and records
 * its date. The errors count and the pending-name list are shared across those responses, and the
 * response that empties the list closes the dialog and shows either an error alert or
 * synchronizationDone.
 */
package com.seldavan.iparque.enforcer;

import android.app.ProgressDialog;
import android.content.Context;

import com.seldavan.iparque.enforcer.asynctasks.LoadTableTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ILoadTableTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.LoadTableTaskData;
import com.seldavan.iparque.enforcer.datasources.DataSource;
import com.seldavan.iparque.enforcer.datasources.DataSourceFactory;
import com.seldavan.iparque.enforcer.datasources.SynchronizationDataSource;
import com.seldavan.iparque.enforcer.xml.parsers.TableXmlParser;
import com.seldavan.iparque.enforcer.xml.parsers.TableXmlParserFactory;
import com.seldavan.iparque.enforcer.xml.parsers.TableXmlParserResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Executes tables synchronization process.
 * 
 */
public class TablesSynchronizer implements ILoadTableTaskCallback {

	private ProgressDialog progressDialog;
	private SynchronizationDataSource synchronizationDataSource;
	/**
	 * Names still waiting for a response; when it becomes empty the whole run is finished.
	 * List.remove drops only the first match, so a name passed twice needs two responses.
	 */
	private List<String> tablesLeftToSynchronize;
	private ITablesSynchronizerCallback tablesSynchronizerCallback;
	private Context context;
	/**
	 * Counts the tables whose load returned "" or "0" or whose response could not be parsed. Any
	 * nonzero count at the end shows an error alert instead of reporting completion.
	 */
	private int errors;

	public TablesSynchronizer(Context context, ITablesSynchronizerCallback tablesSynchronizerCallback) {
		this.context = context;
		this.tablesSynchronizerCallback = tablesSynchronizerCallback;
		tablesLeftToSynchronize = new ArrayList<String>();
		synchronizationDataSource = new SynchronizationDataSource(context);
		errors = 0;
	}

	/**
	 * Execute a synchronization process for each table.
	 * 
	 * @param tablesToSynchronize List of tables to synchronize.
	 */
	public void synchronize(List<String> tablesToSynchronize) {
		// Indeterminate and not cancelable, so it stays up until the last response dismisses it;
		// with an empty list no task starts and nothing dismisses it.
		progressDialog = ProgressDialog.show(context,
				context.getResources().getString(R.string.data_synchronization),
				context.getResources().getString(R.string.wait_message), true,
				false);

		for (String tableToSynchronize : tablesToSynchronize) {
			// The name is registered as pending before its task is started, so the emptiness check
			// counts it.
			tablesLeftToSynchronize.add(tableToSynchronize);

			LoadTableTaskData data = new LoadTableTaskData();
			data.setTableName(tableToSynchronize);

			LoadTableTask loadTableTaskTask = new LoadTableTask(context, data, this);

			loadTableTaskTask.execute();
		}
	}

	@Override
	public void processResponse(String tableName, String response) {
		// An empty or "0" response is a failure; the local rows and stored date of that table stay
		// unchanged.
		if (response.equals("") || response.equals("0")) {
			++errors;

			tablesLeftToSynchronize.remove(tableName);

			if (tablesLeftToSynchronize.isEmpty()) {
				if (errors > 0) {
					progressDialog.dismiss();

					AlertDialogManager.showAlertDialog(
							context,
							context.getResources().getString(R.string.data_synchronization),
							context.getResources().getString(R.string.data_synchronization_error),
							context.getResources().getString(R.string.ok));
				} else {
					progressDialog.dismiss();
					tablesSynchronizerCallback.synchronizationDone();
				}
			}
		} else {
			try {
				TableXmlParser parser = TableXmlParserFactory.getTableXmlParser(tableName);
				DataSource dataSource = DataSourceFactory.getDataSource(context, tableName);

				// Parsing happens before deleteAll, so a parse exception leaves the existing rows
				// in place.
				TableXmlParserResult parserResult = parser.parse(new StringReader(response));

				dataSource.open();
				// Deleting everything before inserting makes the table an exact copy of the parsed
				// entries rather than a merge.
				dataSource.deleteAll();
	
				for (Object object : parserResult.getEntries()) {
					dataSource.insert(object);
				}
	
				dataSource.close();
	
				synchronizationDataSource.open();
				// Storing the server's date makes later getTablesToSynchronize calls skip this
				// table until the server reports a newer one.
				synchronizationDataSource.updateTableSynchronizationDate(tableName, parserResult.getDate());
				synchronizationDataSource.close();
			} catch (XmlPullParserException ex) {
				ex.printStackTrace();
				++errors;
			} catch (IOException ex) {
				ex.printStackTrace();
				++errors;
			}

			// The table stops being pending whether or not parsing succeeded.
			tablesLeftToSynchronize.remove(tableName);

			if (tablesLeftToSynchronize.isEmpty()) {
				if (errors > 0) {
					progressDialog.dismiss();

					AlertDialogManager.showAlertDialog(
							context,
							context.getResources().getString(R.string.data_synchronization),
							context.getResources().getString(R.string.data_synchronization_error),
							context.getResources().getString(R.string.ok));
				} else {
					progressDialog.dismiss();
					tablesSynchronizerCallback.synchronizationDone();
				}
			}
		}
	}

	/**
	 * Filter the tables that need to be synchronized, based on their local synchronization date when
	 * compared against the remote tables modifications date.
	 * 
	 * @param modifiedTables List containing the date each table was modified at the server.
	 * @return List containing the names of the tables that need to be synchronized.
	 */
	public List<String> getTablesToSynchronize(List<TableSynchronizationDate> modifiedTables) {
		List<String> tablesToSynchronize = new ArrayList<String>();

		synchronizationDataSource.open();

		for (TableSynchronizationDate tableSynchronizationDate : modifiedTables) {
			Date localSynchronizationDate = synchronizationDataSource.getTableSynchronizationDate(
					tableSynchronizationDate.getTableName());

			// A missing server date forces a sync; otherwise only a strictly later date does, e.g.
			// server 10:05 against local 10:00 is included, equal times are skipped.
			if (tableSynchronizationDate.getSynchronizationDate() == null || tableSynchronizationDate.getSynchronizationDate()
					.after(localSynchronizationDate)) {
				tablesToSynchronize.add(tableSynchronizationDate.getTableName());
			}
		}

		synchronizationDataSource.close();

		return tablesToSynchronize;
	}
}
