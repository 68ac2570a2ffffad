/*
 * Collects search criteria for issued records (license plate, warning number, begin and end dates)
 * and opens SearchedIssuedRecordsActivity with them as string extras. onCreate prefills the fields
 * from extras under the same keys that search() sends, so criteria can travel back in. The two
 * date fields take no typed input: each opens its own DatePickerDialog, whose listener writes the
 * chosen day back as dd/MM/yyyy text. Settings decide which widgets are hidden, and search()
 * refuses to run when all four fields are empty.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.StringUtils;

import java.util.Calendar;

public class SearchIssuedRecordsActivity extends BaseActivity {

    /**
     * Builds the begin date as dd/MM/yyyy with zero padding; monthOfYear is zero-based, hence the
     * +1, so day 7 and monthOfYear 0 give "07/01/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener beginDatePickerListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    beginDateEditText.setText(StringUtils.padLeft("" + dayOfMonth, 2, "0") + "/" +
                                              StringUtils.padLeft("" + (monthOfYear + 1), 2, "0") + "/" +
                                              "" + year);

                    // set selected date in order widget is reseted correctly
                    view.init(year, monthOfYear, dayOfMonth, null);
                }
            };

    /**
     * Same formatting as the begin listener, but writes into the end date field.
     */
    private DatePickerDialog.OnDateSetListener endDatePickerListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    endDateEditText.setText(StringUtils.padLeft("" + dayOfMonth, 2, "0") + "/" +
                                              StringUtils.padLeft("" + (monthOfYear + 1), 2, "0") + "/" +
                                              "" + year);

                    // set selected date in order widget is reseted correctly
                    view.init(year, monthOfYear, dayOfMonth, null);
                }
            };

    private EditText licensePlateEditText;

    private EditText numberEditText;

    private EditText beginDateEditText;
    /**
     * Created once in onCreate and reused on every tap or focus, so the dialog keeps the last date
     * chosen.
     */
    private DatePickerDialog beginDatePicker;

    private EditText endDateEditText;
    private DatePickerDialog endDatePicker;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_search_issued_records);

        Intent intent = getIntent();
        // Any of these extras may be absent, in which case the value is null and the matching
        // field or date default stays as set below.
        String licensePlate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE");
        String warningNumber = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER");
        String warningBeginDate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN");
        String warningEndDate = intent.getStringExtra("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END");

        licensePlateEditText = (EditText) findViewById (R.id.warning_license_plate);
        numberEditText = (EditText) findViewById (R.id.warning_number);
        beginDateEditText = (EditText) findViewById (R.id.warning_date_begin);
        endDateEditText = (EditText) findViewById (R.id.warning_date_end);

        licensePlateEditText.setText(licensePlate);
        numberEditText.setText(warningNumber);

        // Both pickers start on today's date unless a passed-in date parses into three parts.
        Calendar cal = Calendar.getInstance();
        int beginYear = cal.get(Calendar.YEAR);
        int beginMonth = cal.get(Calendar.MONTH);
        int beginDay = cal.get(Calendar.DAY_OF_MONTH);
        int endYear = beginYear;
        int endMonth = beginMonth;
        int endDay = beginDay;

        // Turns dd/MM/yyyy text back into picker fields, subtracting one from the month because
        // Calendar months are zero-based: "07/01/..." gives day 7, month 0. If the split does not
        // give three parts the text is still shown but the picker opens on today; a part that is
        // not a number makes Integer.parseInt throw NumberFormatException.
        if (warningBeginDate != null && !warningBeginDate.equals("")) {
            beginDateEditText.setText(warningBeginDate);

            String[] beginDateFields = warningBeginDate.split("/");
            if (beginDateFields.length == 3) {
                beginDay = Integer.parseInt(beginDateFields[0]);
                beginMonth = Integer.parseInt(beginDateFields[1]) - 1;
                beginYear = Integer.parseInt(beginDateFields[2]);
            }
        }

        // Same parsing as the begin date, filling the end picker's starting values.
        if (warningEndDate != null && !warningEndDate.equals("")) {
            endDateEditText.setText(warningEndDate);

            String[] endDateFields = warningEndDate.split("/");
            if (endDateFields.length == 3) {
                endDay = Integer.parseInt(endDateFields[0]);
                endMonth = Integer.parseInt(endDateFields[1]) - 1;
                endYear = Integer.parseInt(endDateFields[2]);
            }
        }

        // Pickers must exist before the listeners below can show them; they are built after
        // parsing so they open on the prefilled dates.
        beginDatePicker = new DatePickerDialog (this, beginDatePickerListener, beginYear, beginMonth, beginDay);
        endDatePicker = new DatePickerDialog (this, endDatePickerListener, endYear, endMonth, endDay);

        // TYPE_NULL keeps the soft keyboard away, so the date can only be set through the picker.
        beginDateEditText.setInputType(InputType.TYPE_NULL);
        beginDateEditText.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                beginDatePicker.show();
            }
        });

        // set date field behavior when it has focus
        beginDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Both listeners are needed because the first tap on an unfocused field only gives
                // it focus, which this branch handles; later taps while focused arrive as clicks.
                if (hasFocus) {
                    beginDatePicker.show();
                } else {
                    // hide date picker when field losses focus
                    // (because user touches outside date picker widget)
                    beginDatePicker.dismiss();
                }
            }
        });


        endDateEditText.setInputType (InputType.TYPE_NULL);
        endDateEditText.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                endDatePicker.show();
            }
        });

        // set date field behavior when it has focus
        endDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    endDatePicker.show();
                } else {
                    // hide date picker when date field losses focus
                    // (user touches outside date picker widget)
                    endDatePicker.dismiss();
                }
            }
        });


        // Hiding the plate widgets does not clear them, so a prefilled plate is still read by
        // search() and sent on.
        if (settings.isSearchByWarningNumberRequired()) {
            // hide license plate widgets
            TextView licensePlateLabel = (TextView) findViewById (R.id.warning_license_plate_label);
            licensePlateLabel.setVisibility (TextView.GONE);
            licensePlateEditText.setVisibility (TextView.GONE);
        }

        // Dates are hidden either when the warning number search is required or when date search
        // is switched off; as with the plate, any prefilled date text is still sent.
        if (settings.isSearchByWarningNumberRequired() || !settings.isSearchByWarningDateActive()) {
            // hide date widgets
            TextView dateLabel = (TextView) findViewById (R.id.warning_date_label);
            LinearLayout date = (LinearLayout) findViewById (R.id.warning_date);

            dateLabel.setVisibility (TextView.GONE);
            date.setVisibility (LinearLayout.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getSelfNavigationDrawerItem () {
        return R.id.issued_records;
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the parent activity and finishes this one, so this screen is not left under the
     * parent.
     */
    @Override
    protected void goBack() {
        startActivity (NavUtils.getParentActivityIntent (this));
        finish ();
    }

    /**
     * Has the public (View) signature a layout onClick handler needs. It reads all four fields
     * even when hidden, and passes if any one is non-empty, e.g. only a begin date.
     */
    public void search (View v) {

        String licensePlate = licensePlateEditText.getText().toString();
        String warningNumber = numberEditText.getText().toString();
        String warningBeginDate = beginDateEditText.getText().toString();
        String warningEndDate = endDateEditText.getText().toString();

        if (licensePlate.equals("") && warningNumber.equals("") && warningBeginDate.equals("") && warningEndDate.equals("")) {
            // Shows an alert and stops; nothing is launched when every field is empty.
            AlertDialogManager.showAlertDialog (this, getResources().getString (R.string.issued_records_search), getResources().getString (R.string.issued_records_search_field_required), getResources().getString (R.string.ok));
            return;
        }

        Intent intent = new Intent (this, SearchedIssuedRecordsActivity.class);
        // Empty fields are still sent as empty strings, not left out, under the keys onCreate
        // reads.
        intent.putExtra ("com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE", licensePlate);
        intent.putExtra ("com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER", warningNumber);
        intent.putExtra ("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN", warningBeginDate);
        intent.putExtra ("com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END", warningEndDate);
        startActivity (intent);
    }
}
