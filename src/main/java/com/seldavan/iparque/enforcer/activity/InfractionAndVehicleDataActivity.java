/*
 * Runs one step of an enforcement flow, where the officer confirms the vehicle and ticket details
 * for the chosen infraction. onCreate fills the spinners and autocomplete fields from the local
 * data sources, preselects values already held by the shared enforcement object, and shows or
 * hides the category, type, street layout and ticket fields according to the infraction's
 * requirements. proceed validates what was entered, writes it back into enforcement, and may wait
 * for a last known location. It then either moves on through finishFlow or first runs
 * CheckLicensePlateTask, whose response arrives in onCheckLicensePlateResponse. viewPictures
 * writes the same fields without validation and opens the pictures screen directly.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.StringUtils;
import com.seldavan.iparque.enforcer.Utils;
import com.seldavan.iparque.enforcer.asynctasks.CheckLicensePlateTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.ICheckLicensePlateTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.CheckLicensePlateTaskDataAdapter;
import com.seldavan.iparque.enforcer.data.CarBrand;
import com.seldavan.iparque.enforcer.data.CarCategory;
import com.seldavan.iparque.enforcer.data.CarModel;
import com.seldavan.iparque.enforcer.data.CarType;
import com.seldavan.iparque.enforcer.data.Color;
import com.seldavan.iparque.enforcer.data.Country;
import com.seldavan.iparque.enforcer.data.GeoLocation;
import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.data.StreetLayoutLocation;
import com.seldavan.iparque.enforcer.data.Ticket;
import com.seldavan.iparque.enforcer.data.Vehicle;
import com.seldavan.iparque.enforcer.datasources.CarsBrandsDataSource;
import com.seldavan.iparque.enforcer.datasources.CarsCategoriesDataSource;
import com.seldavan.iparque.enforcer.datasources.CarsModelsDataSource;
import com.seldavan.iparque.enforcer.datasources.CarsTypesDataSource;
import com.seldavan.iparque.enforcer.datasources.ColorsDataSource;
import com.seldavan.iparque.enforcer.datasources.CountriesDataSource;
import com.seldavan.iparque.enforcer.datasources.StreetLayoutLocationsDataSource;
import com.seldavan.iparque.enforcer.licenseplateutils.LicensePlateValidatorFactory;
import com.seldavan.iparque.enforcer.listeners.OnPermissionRequestResultListener;
import com.seldavan.iparque.enforcer.listeners.SafeClickListener;
import com.seldavan.iparque.enforcer.services.location.LocationServiceManager;
import com.seldavan.iparque.enforcer.xml.parsers.CheckLicensePlateXmlParser;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The enforcement, settings and mLocationPermissionHelper members used throughout come from
 * EnforcementActivity; this screen reads and writes enforcement so the steps before and after it
 * see the same data.
 */
public class InfractionAndVehicleDataActivity extends EnforcementActivity implements ICheckLicensePlateTaskCallback {

	private static final String TAG = InfractionAndVehicleDataActivity.class.getSimpleName();
	/**
	 * Read once when the activity is created, so both time pickers start at the creation hour and
	 * minute, not at the moment the dialog is opened.
	 */
	private final Calendar c = Calendar.getInstance();
	private Infraction infraction;
	private AppCompatTextView licensePlateText;
	private EditText portNumberText;
	private EditText ticketText;
	private EditText ticketEndTimeText;
	private EditText ticketAmountText;
	private Spinner streetLayoutLocationsSpinner;
	private TextView countryMandatoryError;
	private TextView ticketMandatoryError;
	private TextView carBrandMandatoryError;
	private TextView carModelMandatoryError;
	private TextView colorMandatoryError;
	private TextView categoryMandatoryError;
	private TextView carTypeMandatoryError;
	private TextView ticketMandatoryEndTimeError;
	private AppCompatButton proceedButton;
	private Spinner countriesSpinner;
	private TimePickerDialog ticketTimePicker;
	private TimePickerDialog ticketEndTimePicker;
	/**
	 * Writes the chosen time into the ticket field as hour and minute, each passed through
	 * StringUtils.padLeft with width 2 and fill "0", joined by a colon; it also moves the picker
	 * to the chosen time.
	 */
	private TimePickerDialog.OnTimeSetListener ticketTimePickerListener =
			new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					ticketText.setText(StringUtils.padLeft(hourOfDay + "", 2,
							"0") + ":" + StringUtils.padLeft(minute + "", 2, "0"));
					view.setCurrentHour(hourOfDay);
					view.setCurrentMinute(minute);
				}
			};
	/**
	 * Same formatting as the start time listener, but it fills the ticket end time field.
	 */
	private TimePickerDialog.OnTimeSetListener ticketEndTimePickerListener =
			new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					ticketEndTimeText.setText(StringUtils.padLeft(hourOfDay + "",
							2, "0") + ":" + StringUtils.padLeft(minute + "", 2,
							"0"));
					view.setCurrentHour(hourOfDay);
					view.setCurrentMinute(minute);
				}
			};

	private CheckLicensePlateTask checkLicensePlateTask;
	/**
	 * Stays true until a permission request is started, so onResume does not ask again while that
	 * request is open; it is set back to true on rejection or permanent refusal.
	 */
	private boolean shouldVerifyLocationPermissions = true;
	/**
	 * Both collapsible sections start expanded; these flags track the current state so a click
	 * toggles between hidden and shown.
	 */
	private boolean isVehicleDataOpen = true;
	private boolean isExtraDataOpen = true;
	/**
	 * Set only when the launching intent carries the camera extra, and read by goBack to pick the
	 * previous screen.
	 */
	private boolean backToCameraActivity = false;
	private AutoCompleteTextView carsBrandsAutoComplete;
	private AutoCompleteTextView carsModelsAutoComplete;
	private Spinner colorsSpinner;
	private Spinner carsCategoriesSpinner;
	private Spinner carsTypesSpinner;
	/**
	 * Kept as fields because proceed, viewPictures and onCarBrandSelected look up brands and
	 * models by the text the user typed.
	 */
	private CarsBrandsDataSource carsBrandsDataSource;
	private CarsModelsDataSource carsModelsDataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_infraction_data);

		//vehicle data expand view
		ImageView vehicleDataExpandImageView = findViewById(R.id.vehicle_data_expand);
		ConstraintLayout vehicleDataExpandLayout = findViewById(R.id.vehicle_data_container);

		countriesSpinner = findViewById(R.id.countries);

		//additional data expand view
		ImageView additionalDataExpandImageView = findViewById(R.id.additional_data_expand);
		ConstraintLayout additionalDataExpandLayout = findViewById(R.id.additional_data_container);

		TextView streetNumberingLabel = findViewById(R.id.textView_street_numbering);
		TextView streetNameLabel = findViewById(R.id.textView_street);

		TextView streetLayoutLocationLabel = findViewById(R.id.textView_street_layout_location);
		streetLayoutLocationsSpinner = findViewById(R.id.street_layout_locations);

		TextView ticketLabel = findViewById(R.id.textView_ticket);
		ticketText = findViewById(R.id.ticket);

		TextView ticketEndTimeLabel = findViewById(R.id.textView_ticket_end_time);
		ticketEndTimeText = findViewById(R.id.ticket_end_time);

		TextView ticketAmountLabel = findViewById(R.id.textView_ticket_amount);
		ticketAmountText = findViewById(R.id.ticket_amount);

		carsBrandsAutoComplete = findViewById(R.id.cars_brands);
		carsModelsAutoComplete = findViewById(R.id.cars_models);
		colorsSpinner = findViewById(R.id.colors);

		TextView carsCategoriesLabel = findViewById(R.id.textView_car_category);
		carsCategoriesSpinner = findViewById(R.id.cars_categories);

		TextView carsTypesLabel = findViewById(R.id.textView_car_type);
		carsTypesSpinner = findViewById(R.id.cars_types);

		TextView infractionLabel = findViewById(R.id.textView_infraction);
		licensePlateText = findViewById(R.id.vehicle_license_plate_value);
		portNumberText = findViewById(R.id.port);

		countryMandatoryError = findViewById(R.id.country_mandatory_error);
		ticketMandatoryError = findViewById(R.id.ticket_mandatory_error);
		carBrandMandatoryError = findViewById(R.id.car_brand_mandatory_error);
		carModelMandatoryError = findViewById(R.id.car_model_mandatory_error);
		colorMandatoryError = findViewById(R.id.color_mandatory_error);
		categoryMandatoryError = findViewById(R.id.category_mandatory_error);
		carTypeMandatoryError = findViewById(R.id.car_type_mandatory_error);
		ticketMandatoryEndTimeError = findViewById(R.id.ticket_end_time_mandatory_error);

		AppCompatButton cancelButton = findViewById(R.id.btn_cancel);
		proceedButton = findViewById(R.id.btn_advance);

		// The step is recorded before the validity check, so it is updated even when the
		// enforcement turns out to be invalid and recovery runs.
		enforcement.setStep(EnforcementStep.INFRACTION_AND_VEHICLE_DATA);

		// Only the presence of the extra matters; its value is never read.
		backToCameraActivity = getIntent().hasExtra("com.seldavan.iparque.enforcer.FROM_CAMERA");

		// On an invalid enforcement, onCreate stops here, leaving infraction null and no listeners
		// or adapters attached; onCreateOptionsMenu checks for that null.
		if (!enforcement.isValid()) {
			recoverEnforcement();
			return;
		}

		infraction = enforcement.getInfraction();

		//initially inactive the car models autocomplete field until a car brand is selected
		carsModelsAutoComplete.setEnabled(false);

		// Each click swaps the section between GONE and VISIBLE and rotates the arrow to 180 or 0
		// degrees; the lambda returns null because SafeClickListener takes a function that returns
		// a value.
		SafeClickListener vehicleDataExpandListener = new SafeClickListener(1000, v -> {
			if (isVehicleDataOpen) {
				isVehicleDataOpen = false;
				vehicleDataExpandLayout.setVisibility(View.GONE);
				vehicleDataExpandImageView.animate().rotation(180f).start();
			} else {
				vehicleDataExpandLayout.setVisibility(View.VISIBLE);
				vehicleDataExpandImageView.animate().rotation(0f).start();
				isVehicleDataOpen = true;
			}
			return null;
		});
		SafeClickListener additionalDataExpandListener = new SafeClickListener(1000, v -> {
			if (isExtraDataOpen) {
				isExtraDataOpen = false;
				additionalDataExpandLayout.setVisibility(View.GONE);
				additionalDataExpandImageView.animate().rotation(180f).start();

			} else {
				additionalDataExpandLayout.setVisibility(View.VISIBLE);
				additionalDataExpandImageView.animate().rotation(0f).start();
				isExtraDataOpen = true;
			}
			return null;
		});

		vehicleDataExpandImageView.setOnClickListener(vehicleDataExpandListener);
		additionalDataExpandImageView.setOnClickListener(additionalDataExpandListener);
		cancelButton.setOnClickListener(view -> goBack());
		proceedButton.setOnClickListener(v -> proceed());

		streetNameLabel.setText(enforcement.getStreet().getName());
		streetNumberingLabel.setText(enforcement.getStreetNumberingLabel());
		infractionLabel.setText(infraction.getName());
		// The plate arrives from an earlier step; with no vehicle yet, the label keeps its layout
		// text.
		if (enforcement.getVehicle() != null) {
			licensePlateText.setText(enforcement.getVehicle().getLicensePlate());
		}

		carsBrandsDataSource = new CarsBrandsDataSource(getApplicationContext());
		carsModelsDataSource = new CarsModelsDataSource(getApplicationContext());
		CountriesDataSource countriesDataSource = new CountriesDataSource(getApplicationContext());
		List<Country> countries = countriesDataSource.getAll();
		// A blank entry with id 0 goes at index 0 so the spinner can show "nothing chosen";
		// proceed rejects any country whose id is 0 or less, so leaving the blank selected raises
		// the mandatory error.
		countries.add(0, new Country(0, "", 0));
		ArrayAdapter<Country> countriesSpinnerAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item, countries);
		countriesSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countriesSpinner.setAdapter(countriesSpinnerAdapter);
		// Used only when the enforcement's vehicle has no country with a positive id.
		int countryPredefined = settings.getPredefinedCountry();

		ColorsDataSource colorsDataSource = new ColorsDataSource(getApplicationContext());

		colorsDataSource.open();
		List<Color> colors = colorsDataSource.getAll();
		colorsDataSource.close();

		// Same blank placeholder pattern as countries: id 0 at position 0 fails the id check in
		// proceed.
		colors.add(0, new Color(0, ""));

		ArrayAdapter<Color> colorsSpinnerAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item, colors);
		colorsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		colorsSpinner.setAdapter(colorsSpinnerAdapter);

		List<CarBrand> brands = carsBrandsDataSource.getAll();
		ArrayAdapter<CarBrand> carsBrandsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, brands);
		// With a threshold of 1, suggestions appear after the first typed character.
		carsBrandsAutoComplete.setThreshold(1);
		carsBrandsAutoComplete.setAdapter(carsBrandsAdapter);
		// Every brand edit hides the brand error and, after the change, rebuilds the models list
		// through onCarBrandSelected.
		carsBrandsAutoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				carBrandMandatoryError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also runs when code calls setText on the brand field, not only when the
				// user types.
				onCarBrandSelected();
			}
		});

		carsModelsAutoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				carModelMandatoryError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		portNumberText.setText(enforcement.getPortNumber());

		// Uses the vehicle's own country when it has an id above 0, otherwise the predefined one
		// from settings; the match is found with List.indexOf, which compares entries with equals.
		int countryIndex = countries.indexOf(
				countriesDataSource.getById(
						enforcement.getVehicle() != null
								&& enforcement.getVehicle().getCountry() != null
								&& enforcement.getVehicle().getCountry().getId() > 0
								? enforcement.getVehicle().getCountry().getId() : countryPredefined)
		);
		countriesSpinner.setSelection(countryIndex);

		// Touching a spinner hides its mandatory error; returning false leaves the touch
		// unconsumed, so the spinner still opens as usual.
		countriesSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				countryMandatoryError.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		colorsSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				colorMandatoryError.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		carsCategoriesSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				categoryMandatoryError.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		carsTypesSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				carTypeMandatoryError.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		Boolean hasVehicle = enforcement.getVehicle() != null;

		if (hasVehicle && enforcement.getVehicle().getColor() != null) {
			int colorIndex = colors.indexOf(enforcement.getVehicle().getColor());
			colorsSpinner.setSelection(colorIndex);
		}

		// The brand text must be set before the model text: setText on the brand fires the
		// watcher, which calls onCarBrandSelected and clears the model field. Reversing these two
		// calls would wipe the restored model.
		if (hasVehicle && enforcement.getVehicle().getBrand() != null) {

			carsBrandsAutoComplete.setText(enforcement.getVehicle().getBrand().getName());
			// Puts the cursor after the restored brand name.
			carsBrandsAutoComplete.setSelection(carsBrandsAutoComplete.getText().length());

			if (enforcement.getVehicle().getModel() != null) {
				carsModelsAutoComplete.setText(enforcement.getVehicle().getModel().getName());
			}

			// Loads the models for the restored brand directly by its id and enables the field, so
			// a stored model can be edited without retyping the brand.
			List<CarModel> carModels = carsModelsDataSource.getByBrand(enforcement.getVehicle().getBrand().getId());
			ArrayAdapter<CarModel> carsModelsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, carModels);
			carsModelsAutoComplete.setThreshold(1);
			carsModelsAutoComplete.setAdapter(carsModelsAdapter);
			carsModelsAutoComplete.setEnabled(true);

		}

		// When the category is not required, the spinner gets no adapter and is hidden, so its
		// getSelectedItem returns null later in proceed and viewPictures.
		if (infraction.requiresCarCategory()) {

			CarsCategoriesDataSource carsCategoriesDataSource = new CarsCategoriesDataSource(getApplicationContext());

			carsCategoriesDataSource.open();
			List<CarCategory> categories = carsCategoriesDataSource.getAll();
			carsCategoriesDataSource.close();

			categories.add(0, new CarCategory(0, ""));

			ArrayAdapter<CarCategory> carsCategoriesDataSourceAdapter = new ArrayAdapter<>(
					this, android.R.layout.simple_spinner_item, categories);
			carsCategoriesDataSourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			carsCategoriesSpinner.setAdapter(carsCategoriesDataSourceAdapter);

			// The stored vehicle's category takes priority over the settings default; either id is
			// fetched through the data source and then located in the list with indexOf.
			int defaultCategory = settings.getPredefinedCarCategory();
			int selectedCategory = defaultCategory;

			//if the vehicle already has a car category, prefill that specific option else prefill with the predefined category
			if (hasVehicle && enforcement.getVehicle().getCategory() != null) {
				selectedCategory = enforcement.getVehicle().getCategory().getId();
			}

			carsCategoriesDataSource.open();
			CarCategory category = carsCategoriesDataSource.getById(selectedCategory);
			carsCategoriesDataSource.close();

			int predefinedCategoryIndex = categories.indexOf(category);

			carsCategoriesSpinner.setSelection(predefinedCategoryIndex);
		} else {
			carsCategoriesLabel.setVisibility(View.GONE);
			carsCategoriesSpinner.setVisibility(View.GONE);
		}

		// Same structure as the category block: the vehicle's own type overrides the predefined
		// type, and without the requirement the spinner stays hidden with no adapter.
		if (infraction.requiresCarType()) {

			CarsTypesDataSource carsTypesDataSource = new CarsTypesDataSource(getApplicationContext());

			carsTypesDataSource.open();
			List<CarType> types = carsTypesDataSource.getAll();
			carsTypesDataSource.close();

			types.add(0, new CarType(0, ""));

			ArrayAdapter<CarType> carsTypesDataSourceAdapter = new ArrayAdapter<>(
					this, android.R.layout.simple_spinner_item, types);
			carsTypesDataSourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			carsTypesSpinner.setAdapter(carsTypesDataSourceAdapter);

			int defaultType = settings.getPredefinedCarType();
			int selectedType = defaultType;

			//if the vehicle already has a car type, prefill that specific option else prefill with the predefined type
			if (hasVehicle && enforcement.getVehicle().getType() != null) {
				selectedType = enforcement.getVehicle().getType().getId();
			}

			carsTypesDataSource.open();
			CarType type = carsTypesDataSource.getById(selectedType);
			carsTypesDataSource.close();

			int predefinedCarTypeIndex = types.indexOf(type);
			carsTypesSpinner.setSelection(predefinedCarTypeIndex);

		} else {

			carsTypesLabel.setVisibility(View.GONE);
			carsTypesSpinner.setVisibility(View.GONE);
		}

		// The stored street layout location is selected only if one exists; otherwise the blank
		// entry at index 0 stays selected.
		if (infraction.requiresStreetLayoutLocation()) {
			StreetLayoutLocationsDataSource streetLayoutLocationsDataSource =
					new StreetLayoutLocationsDataSource(getApplicationContext());

			streetLayoutLocationsDataSource.open();
			List<StreetLayoutLocation> streetLayoutLocations = streetLayoutLocationsDataSource.getAll();
			streetLayoutLocationsDataSource.close();

			streetLayoutLocations.add(0, new StreetLayoutLocation(0, ""));

			ArrayAdapter<StreetLayoutLocation> streetLayoutLocationsDataSourceAdapter = new ArrayAdapter<>(
					this, android.R.layout.simple_spinner_item, streetLayoutLocations
			);
			streetLayoutLocationsDataSourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			streetLayoutLocationsSpinner.setAdapter(streetLayoutLocationsDataSourceAdapter);

			if (enforcement.getStreetLayoutLocation() != null) {
				streetLayoutLocationsSpinner.setSelection(streetLayoutLocations.indexOf(enforcement.getStreetLayoutLocation()));
			}

		} else {

			streetLayoutLocationLabel.setVisibility(View.GONE);
			streetLayoutLocationsSpinner.setVisibility(View.GONE);
		}

		// The stored start time is put back before the field's mode is chosen, so it appears
		// whether the field ends up as a number or a time.
		if (enforcement.getTicket() != null) {
			ticketText.setText(enforcement.getTicket().getStartTime());
		}

		// Requiring only a ticket number makes this a plain numeric field with the ticket number
		// label. Every other case turns it into a time field filled by the picker. For example, an
		// infraction with getBooleanTicketId 1 and neither requirement gets a time picker, keeps
		// the layout's label, stays visible, and proceed still insists on a value.
		if (infraction.requiresTicketNumber() && !infraction.requiresTicket()) {
			ticketLabel.setText(R.string.ticket_number);
			ticketText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {

			if (infraction.requiresTicket()) {
				ticketLabel.setText(R.string.ticket_start_time);
			}

			// The picker opens at the hour and minute from the Calendar read at creation, in 24
			// hour mode because of the final true argument.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			ticketTimePicker = new TimePickerDialog(
					InfractionAndVehicleDataActivity.this, ticketTimePickerListener, hour, minute, true);
			// TYPE_NULL stops keyboard entry, so the value only comes from the picker shown by
			// click or focus.
			ticketText.setInputType(InputType.TYPE_NULL);

			ticketText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ticketMandatoryError.setVisibility(View.GONE);
					ticketTimePicker.show();
				}
			});

			// Focus opens the picker and losing focus dismisses it, so moving focus elsewhere
			// cannot leave a picker open for a field that is no longer focused.
			ticketText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					if (b) {
						ticketMandatoryError.setVisibility(View.GONE);
						ticketTimePicker.show();
					} else {
						ticketTimePicker.dismiss();
					}
				}

			});
		}

		// The ticket field is hidden only when the infraction neither flags a ticket id nor
		// requires a ticket or ticket number; proceed then reads "" because isShown is false.
		if (infraction.getBooleanTicketId() == 0 && !infraction.requiresTicketNumber() &&
				!infraction.requiresTicket()) {
			ticketLabel.setVisibility(View.GONE);
			ticketText.setVisibility(View.GONE);
		}

		if (enforcement.getTicket() != null) {
			ticketEndTimeText.setText(enforcement.getTicket().getEndTime());
		}

		// The end time exists only for infractions that require a ticket, and it uses the same
		// picker and focus pattern as the start time.
		if (infraction.requiresTicket()) {

			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			ticketEndTimePicker = new TimePickerDialog(
					InfractionAndVehicleDataActivity.this, ticketEndTimePickerListener, hour, minute, true);
			ticketEndTimeText.setInputType(InputType.TYPE_NULL);

			ticketEndTimeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ticketMandatoryEndTimeError.setVisibility(View.GONE);
					ticketEndTimePicker.show();
				}
			});

			ticketEndTimeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					if (b) {
						ticketMandatoryEndTimeError.setVisibility(View.GONE);
						ticketEndTimePicker.show();
					} else {
						ticketEndTimePicker.dismiss();
					}
				}
			});

		} else {
			ticketEndTimeLabel.setVisibility(View.GONE);
			ticketEndTimeText.setVisibility(View.GONE);
		}

		// The double is turned into text by concatenation, so an amount of 2.5 shows as "2.5" and
		// a stored 0 shows as "0.0".
		if (enforcement.getTicket() != null) {
			ticketAmountText.setText(enforcement.getTicket().getAmount() + "");
		}

		// Hidden amount fields are skipped by proceed, which then sends an amount of 0.
		if (!infraction.requiresTicketAmount()) {
			ticketAmountLabel.setVisibility(View.GONE);
			ticketAmountText.setVisibility(View.GONE);
		}

		// The spot count is reset to 1 every time this screen is created.
		enforcement.setNumberSpots(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on each resume while the flag is true, so returning from system settings
		// after a permanent refusal checks the permissions again.
		if (settings.isLoggingNoticesLocationActive() && shouldVerifyLocationPermissions) {
			verifyAndRequestLocationPermissions();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pending plate check is cancelled when the screen leaves the foreground, so its
		// response is not handled after the user has moved away.
		cancelCheckLicensePlateTask();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The pictures menu is offered only when pictures are optional, a camera intent can be
		// resolved and external storage is available; when pictures are required, finishFlow sends
		// the user to the pictures screen instead. The null check covers an onCreate that returned
		// early.
		if (infraction != null && !infraction.getPicturesRequired() &&
				Utils.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE) &&
				Utils.isExternalStorageAvailable()) {

			//Inflate the menu to add items to the action bar if it is present
			getMenuInflater().inflate(R.menu.infraction_and_vehicle_data, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns at once. The pictures item breaks out of the switch, so it, like any other
		// item, also reaches the super class method.
		switch (item.getItemId()) {
			case android.R.id.home:
				goBack();
				return true;

			case R.id.pictures:

				viewPictures();

				break;
		}

		//home returns right away, any other item is also passed to the super class method
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void goBack() {
		Intent intent;
		// Chooses the camera reader only when this screen was opened with the camera extra;
		// otherwise it goes to the infraction list.
		if (backToCameraActivity) {
			intent = new Intent(InfractionAndVehicleDataActivity.this, LicencePlateCameraReaderActivity.class);
		} else {
			intent = new Intent(InfractionAndVehicleDataActivity.this, InfractionActivity.class);
		}

		// Finishing here removes this screen from the back stack, so a later back press from the
		// target does not return to it.
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Reads every field first, then parses the amount, checks the mandatory fields, validates the
	 * plate against the country, stores everything, and finally continues either directly or after
	 * a location lookup.
	 */
	public void proceed() {
		String licensePlate = licensePlateText.getText().toString().toUpperCase(Locale.getDefault());
		Country vehicleCountry = (Country) countriesSpinner.getSelectedItem();
		String portNumber = portNumberText.getText().toString();
		StreetLayoutLocation streetLayoutLocation =
				(StreetLayoutLocation) streetLayoutLocationsSpinner.getSelectedItem();
		// Brand and model are looked up by their trimmed typed name, and their ids must be above 0
		// to pass the checks below.
		CarBrand vehicleBrand = carsBrandsDataSource.getByName(carsBrandsAutoComplete.getText().toString().trim());
		CarModel vehicleModel = carsModelsDataSource.getByName(carsModelsAutoComplete.getText().toString().trim());
		Color vehicleColor = (Color) colorsSpinner.getSelectedItem();
		CarCategory vehicleCategory = (CarCategory) carsCategoriesSpinner.getSelectedItem();
		CarType vehicleType = (CarType) carsTypesSpinner.getSelectedItem();

		//only if the ticket is visible then it is required
		String ticketStartTime = ticketText.isShown() ? ticketText.getText().toString() : "";
		// Hidden fields count as empty, so a hidden ticket never triggers the ticket errors.
		String ticketEndTime = ticketEndTimeText.isShown() ? ticketEndTimeText.getText().toString() : "";
		double ticketAmount = 0;
		if (ticketAmountText.isShown() && !ticketAmountText.getText().toString().equals("")) {
			try {
				// An amount that is not a number moves focus back to the amount field and leaves
				// without any dialog, before the mandatory checks run.
				ticketAmount = Double.parseDouble(ticketAmountText.getText().toString());
			} catch (NumberFormatException e) {
				ticketAmountText.requestFocus();
				return;
			}
		}

		Boolean hasErrors = false;
		// Each failed check shows its own error label and asks for focus; every check still runs,
		// so all errors appear together and focus ends on the last failing field in this order.
		if (vehicleCountry.getId() <= 0) {
			countryMandatoryError.setVisibility(View.VISIBLE);
			hasErrors = true;
		}
		// A start time is needed when the infraction flags a ticket id of 1 or requires a ticket;
		// for example, getBooleanTicketId 0 with requiresTicket false accepts an empty start time.
		if ((infraction.getBooleanTicketId() == 1 && ticketStartTime.equals("")) ||
				(infraction.requiresTicket() && ticketStartTime.equals(""))) {
			ticketMandatoryError.setVisibility(View.VISIBLE);
			ticketText.requestFocus();
			hasErrors = true;
		}

		if (infraction.requiresTicket() && ticketEndTime.equals("")) {
			ticketMandatoryEndTimeError.setVisibility(View.VISIBLE);
			ticketEndTimeText.requestFocus();
			hasErrors = true;
		}

		if (vehicleBrand.getId() <= 0) {
			carBrandMandatoryError.setVisibility(View.VISIBLE);
			carsBrandsAutoComplete.requestFocus();
			hasErrors = true;
		}
		if (vehicleModel.getId() <= 0) {
			carModelMandatoryError.setVisibility(View.VISIBLE);
			carsModelsAutoComplete.requestFocus();
			hasErrors = true;
		}
		if (vehicleColor.getId() <= 0) {
			colorMandatoryError.setVisibility(View.VISIBLE);
			colorsSpinner.requestFocus();
			hasErrors = true;
		}
		// The requirement is tested first, so the null item of a hidden spinner without an adapter
		// is never dereferenced.
		if (infraction.requiresCarCategory() && vehicleCategory.getId() <= 0) {
			categoryMandatoryError.setVisibility(View.VISIBLE);
			carsCategoriesSpinner.requestFocus();
			hasErrors = true;
		}
		if (infraction.requiresCarType() && vehicleType.getId() <= 0) {
			carTypeMandatoryError.setVisibility(View.VISIBLE);
			carsTypesSpinner.requestFocus();
			hasErrors = true;
		}

		// One combined dialog is shown and nothing is saved while any mandatory field is missing.
		if (hasErrors) {
			AlertDialogManager.showAlertDialog(this,
					getResources().getString(R.string.mandatory_fields),
					getResources().getString(R.string.mandatory_fields_missing),
					getResources().getString(R.string.ok)
			);
			return;
		}

		// The plate is checked with a validator built for the chosen country id, and only after
		// the country has passed its mandatory check.
		if (!LicensePlateValidatorFactory.buildValidator(vehicleCountry.getId()).isValid(licensePlate)) {
			AlertDialogManager.showAlertDialog(this,
					getResources().getString(R.string.infraction_data),
					getResources().getString(R.string.invalid_license_plate),
					getResources().getString(R.string.ok)
			);
			return;
		}

		// A new Vehicle replaces any earlier one, so brand, model, color, category and type must
		// be set again on it below; for infractions without those requirements, category and type
		// are stored as null.
		enforcement.setVehicle(new Vehicle(licensePlate, vehicleCountry));
		enforcement.setPortNumber(portNumber);
		enforcement.setStreetLayoutLocation(streetLayoutLocation);
		enforcement.setTicket(new Ticket.TicketBuilder()
				.startTime(ticketStartTime)
				.endTime(ticketEndTime)
				.amount(ticketAmount)
				.createTicket()
		);

		enforcement.getVehicle().setBrand(vehicleBrand);
		enforcement.getVehicle().setModel(vehicleModel);
		enforcement.getVehicle().setColor(vehicleColor);
		enforcement.getVehicle().setCategory(vehicleCategory);
		enforcement.getVehicle().setType(vehicleType);

		// The last known location is requested only when logging is active and permission is held;
		// without both, the flow continues at once without a location.
		if (settings.isLoggingNoticesLocationActive() && mLocationPermissionHelper.hasPermission(this)) {

			FusedLocationProviderClient fusedLocationProviderClient = LocationServices
					.getFusedLocationProviderClient(this);

			fusedLocationProviderClient.getLastLocation()
					.addOnCompleteListener(new OnCompleteListener<Location>() {
						@Override
						public void onComplete(@NonNull Task<Location> task) {
							// A failed task and a null location are handled the same way: the
							// short error toast is shown and no location is stored.
							Location lastKnownLocation = task.isSuccessful() ? task.getResult() : null;

							if (lastKnownLocation != null) {
								enforcement.setGeoLocation(new GeoLocation(lastKnownLocation));
							} else {
								Toast.makeText(
										InfractionAndVehicleDataActivity.this,
										R.string.error_obtaining_location,
										Toast.LENGTH_SHORT
								).show();
							}

							// The flow continues whatever the location result, so a missing
							// location never blocks the enforcement.
							checkIfTicketIsRequired();
						}
					});
		} else {
			checkIfTicketIsRequired();
		}
	}

	private void checkIfTicketIsRequired() {
		// The server plate check is skipped when the infraction requires neither a ticket nor a
		// ticket amount; otherwise finishFlow is reached only through the task's response.
		if (!infraction.requiresTicket() && !infraction.requiresTicketAmount()) {
			finishFlow();
		} else {
			runCheckLicensePlateTask();
		}
	}

	private void runCheckLicensePlateTask() {
		// The adapter takes the enforcement as it is now, after proceed has stored the vehicle and
		// ticket, and this activity receives the callback.
		checkLicensePlateTask = new CheckLicensePlateTask(
				this, new CheckLicensePlateTaskDataAdapter(enforcement), this);
		checkLicensePlateTask.execute();
	}

	private void cancelCheckLicensePlateTask() {
		// Only a running task is cancelled and its reference cleared; a finished task keeps its
		// reference until the next run replaces it.
		if (checkLicensePlateTask != null &&
				checkLicensePlateTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			checkLicensePlateTask.cancel(true);
			checkLicensePlateTask = null;
		}
	}

	@Override
	public void onCheckLicensePlateResponse(String response) {

		// These two fixed codes stop the flow with a dialog; the first one puts the infraction's
		// name into its message through String.format.
		if (response.equals("INVALID_SITUATION_ISSUE_INFRACTION")) {
			AlertDialogManager.showAlertDialog(
					this,
					getResources().getString(R.string.vehicle_situation),
					String.format(
							getResources().getString(R.string.invalid_situation_issue_infraction), infraction.getName()),
					getResources().getString(R.string.ok)
			);
			return;
		} else if (response.equals("INVALID_TICKET_TIME")) {
			AlertDialogManager.showAlertDialog(
					this,
					getResources().getString(R.string.vehicle_situation),
					getResources().getString(R.string.invalid_ticket_time),
					getResources().getString(R.string.ok)
			);
			return;
		}

		// Any other response is parsed as XML with the enforcement passed to the parser; a parse
		// or read error shows the request error dialog and stops the flow.
		try {
			CheckLicensePlateXmlParser xmlParser = new CheckLicensePlateXmlParser(this, enforcement);
			xmlParser.parse(new StringReader(response));
		} catch (XmlPullParserException | IOException e) {
			AlertDialogManager.showAlertDialog(
					this,
					getResources().getString(R.string.vehicle_situation),
					getResources().getString(R.string.request_error),
					getResources().getString(R.string.ok)
			);
			return;
		}

		// finishFlow reads the enforcement's vehicle situations, so it must run after the parser.
		finishFlow();
	}

	private void finishFlow() {
		// The target is chosen by overrides in order: the issue screen by default, the vehicle
		// situation screen if any situations exist, then the pictures screen if pictures are
		// required and camera and storage are available, otherwise the observations screen when
		// getBooleanObservations is 1. For example, existing situations plus observations flagged
		// 1 without a picture requirement lead to observations, not vehicle situation.
		Intent intent = new Intent(this, IssueInfractionActivity.class);

		if (enforcement.getVehicleSituations() != null &&
				enforcement.getVehicleSituations().size() > 0) {
			intent = new Intent(this, VehicleSituationActivity.class);
		}

		if (infraction.getPicturesRequired() &&
				Utils.isIntentAvailable(InfractionAndVehicleDataActivity.this, MediaStore.ACTION_IMAGE_CAPTURE) &&
				Utils.isExternalStorageAvailable()) {
			intent = new Intent(this, PicturesActivity.class);
		} else if (infraction.getBooleanObservations() == 1) {
			intent = new Intent(this, ObservationsActivity.class);
		}

		// Unlike goBack, this does not finish the activity, so back from the next screen returns
		// here with the fields still filled.
		startActivity(intent);
	}

	/**
	 * Called from onResume when location logging is active and a check is still pending; it either
	 * blocks the proceed button or starts a permission request.
	 */
	public void verifyAndRequestLocationPermissions() {

		// After a permanent refusal, proceed stays disabled and the missing permission notice is
		// shown on the drawer layout; the flag stays true so the next resume checks again, and the
		// soft keyboard is kept hidden.
		if (mLocationPermissionHelper.hasPermanentPermissionRefusal(this)) {
			proceedButton.setEnabled(false);
			mLocationPermissionHelper.presentMissingPermissionOn(findViewById(R.id.drawer_layout));
			shouldVerifyLocationPermissions = true;
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			// The flag is cleared before the request so that the resume which follows the system
			// permission dialog does not start a second request.
			shouldVerifyLocationPermissions = false;
			mLocationPermissionHelper.requestCoarseAndFineLocationPermissionIfNeeded(
					this, true, new OnPermissionRequestResultListener() {
						@Override
						public void onGrant() {
							// A grant starts the location foreground service and enables proceed,
							// unless the activity is already finishing.
							LocationServiceManager.getInstance().startForegroundService(getApplicationContext());
							if (!isFinishing())
								proceedButton.setEnabled(true);
						}

						@Override
						public void onReject(int reason) {
							// A rejection resets the flag, so the next resume asks again, and
							// proceed stays disabled.
							shouldVerifyLocationPermissions = true;
							if (!isFinishing())
								proceedButton.setEnabled(false);
						}
					});
		}
	}

	@Override
	protected int getSelfNavigationDrawerItem() {
		return R.id.fiscalization;
	}

	/**
	 * Runs after every change to the brand text, so any brand edit clears the chosen model and its
	 * error.
	 */
	private void onCarBrandSelected() {
		//reset car models text and adapter
		carsModelsAutoComplete.setAdapter(null);
		carsModelsAutoComplete.setText("");
		carModelMandatoryError.setVisibility(View.INVISIBLE);

		// The model list is filled only when the typed name matches a brand with a positive id;
		// any other text leaves the model field disabled with no adapter.
		CarBrand selectedbrand = carsBrandsDataSource.getByName(carsBrandsAutoComplete.getText().toString().trim());
		if (selectedbrand.getId() > 0) {
			List<CarModel> carModels = carsModelsDataSource.getByBrand(selectedbrand.getId());
			ArrayAdapter<CarModel> carsModelsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, carModels);
			carsModelsAutoComplete.setThreshold(1);
			carsModelsAutoComplete.setAdapter(carsModelsAdapter);
			carsModelsAutoComplete.setEnabled(true);
		} else {
			carsModelsAutoComplete.setEnabled(false);
		}

	}

	/**
	 * Stores the current field values in the enforcement like proceed does, but without mandatory
	 * checks, plate validation or location, and then opens the pictures screen.
	 */
	private void viewPictures() {

		String licensePlate = licensePlateText.getText().toString().toUpperCase(Locale.getDefault());
		Country vehicleCountry = (Country) countriesSpinner.getSelectedItem();
		String portNumber = portNumberText.getText().toString();
		StreetLayoutLocation streetLayoutLocation = (StreetLayoutLocation) streetLayoutLocationsSpinner.getSelectedItem();
		CarBrand vehicleBrand = carsBrandsDataSource.getByName(carsBrandsAutoComplete.getText().toString().trim());
		CarModel vehicleModel = carsModelsDataSource.getByName(carsModelsAutoComplete.getText().toString().trim());
		Color vehicleColor = (Color) colorsSpinner.getSelectedItem();
		CarCategory vehicleCategory = (CarCategory) carsCategoriesSpinner.getSelectedItem();
		CarType vehicleType = (CarType) carsTypesSpinner.getSelectedItem();

		//only the visible ticket fields are taken
		String ticketStartTime = ticketText.isShown() ? ticketText.getText().toString() : "";
		String ticketEndTime = ticketEndTimeText.isShown() ? ticketEndTimeText.getText().toString() : "";
		double ticketAmount = 0;
		// Here the amount is parsed without catching NumberFormatException.
		if (ticketAmountText.isShown() && !ticketAmountText.getText().toString().equals("")) {
			ticketAmount = Double.parseDouble(ticketAmountText.getText().toString());
		}

		enforcement.setVehicle(new Vehicle(licensePlate, vehicleCountry));
		enforcement.setPortNumber(portNumber);
		enforcement.setStreetLayoutLocation(streetLayoutLocation);
		enforcement.setTicket(new Ticket.TicketBuilder()
				.startTime(ticketStartTime)
				.endTime(ticketEndTime)
				.amount(ticketAmount)
				.createTicket()
		);

		enforcement.getVehicle().setBrand(vehicleBrand);
		enforcement.getVehicle().setModel(vehicleModel);
		enforcement.getVehicle().setColor(vehicleColor);
		enforcement.getVehicle().setCategory(vehicleCategory);
		enforcement.getVehicle().setType(vehicleType);

		// The pictures screen is started without finishing this one, so returning comes back to
		// the filled form.
		Intent intent = new Intent(InfractionAndVehicleDataActivity.this, PicturesActivity.class);
		startActivity(intent);
	}
}
