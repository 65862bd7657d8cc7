/*
 * Shows a job's site address, its primary and secondary customer contacts and, when allowed, a map
 * pin at the job's GPS point, inside the FragmentDetail host screen. onAttach keeps the host, and
 * onCreateView then reads the job from it, binds views, settles the map and contact-panel
 * visibility, fills the text and wires the click listeners, all between showing and hiding a
 * progress dialog. canShowMap parses the GPS string into latLngPoint before initMap asks for the
 * map asynchronously. onMapReady then builds its marker from latLngPoint, mapTitle and sAddress,
 * so all three must be filled by the time it runs. Email buttons open a mail chooser, and phone
 * buttons dial the number kept in their view tag.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.customviews.CustomButton;
import com.velmetec.jobmanagement.models.JobDetail;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Serves as the single click listener for all eight contact buttons and as the map-ready callback
 * passed to the child SupportMapFragment.
 */
public class FragmentDetailLocation extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    private JobDetail jobDetail;
    private ImageView ivBillingPriceIcon;
    private JobJournal jobJournal;
    private RelativeLayout relFirst;
    private RelativeLayout relSecondary;
    private CustomButton tvFirstHomePhone, tvFirstWorkPhone, tvFirstMoBilePhone, tvFirstEmail;
    private CustomButton tvSecondHomePhone, tvSecondWorkPhone, tvSecondMoBilePhone;
    private TextView tvFirstName, tvFirstAddress, tvSecondAddress, tvSecondName;
    private CustomButton tvSecondEmail;
    private TextView tvSiteAddress;
    private CustomButton tvSiteCity, tvSiteState, tvSiteZipCode, tvSiteGPSCoordinate;
    /**
     * Set only by canShowMap after the GPS string splits into two non-empty parts, and read by
     * onMapReady for both the marker and the camera.
     */
    private LatLng latLngPoint;
    /**
     * The cast in onAttach means this fragment can only be attached to a FragmentDetail, or a
     * ClassCastException is thrown.
     */
    private FragmentDetail aActivity;
    /**
     * The marker title is the job name when it is non-null, and otherwise stays empty.
     */
    private String mapTitle = "";
    /**
     * The marker snippet is street, city and state joined by ", ", for example "12 Main St,
     * Springfield, IL"; the zip is not included.
     */
    private String sAddress = "";
    /**
     * Assigned in onMapReady and cleared to null whenever initMap hides the map.
     */
    private GoogleMap googleMap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        aActivity = (FragmentDetail) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        jobDetail = new JobDetail();
        // Later methods dereference jobJournal without null checks, so the host must supply a
        // JobDetail whose job is present.
        jobDetail = aActivity.getJobDetail();

        jobJournal = jobDetail.getJob();
        Utilities.showProgressDialog(getActivity());
        View view = inflater.inflate(R.layout.layout_jobjournal_detail_location, null);

        // initUI must run first because onCheckUserLevel5 and canShowMap touch relFirst,
        // relSecondary and tvSiteGPSCoordinate.
        initUI(view);
        onCheckUserLevel5();

        //----------Show paid ico--------------
        if (jobJournal.getPaid()) ivBillingPriceIcon.setVisibility(View.VISIBLE);

        // These calls fill mapTitle and sAddress, which onMapReady reads later.
        setDataToFirstPerson();
        setDataSecondPerson();
        setAddress();

        // Listeners are attached only after the phone tags are set, because onClick reads each
        // number from its tag.
        onSetEvent();
        Utilities.hideProgressDialog();
        return view;
    }

    /**
     * The site fields reuse the tvH, tvW, tvM and tvEmail ids of the 1stRel block for city, state,
     * zip and GPS. 2ndRel holds the first person and 3rdRel holds the second.
     */
    void initUI(View view) {

        ivBillingPriceIcon = (ImageView) view.findViewById(R.id.layout_details_billing_icon);
        //.................First person detail layout .............................
        tvFirstName = (TextView) view.findViewById(R.id.testclient_detail_location_2ndRel_tvStatus);
        tvFirstAddress = (TextView) view.findViewById(R.id.testclient_detail_location_2ndRel_tvStreet);
        tvFirstHomePhone = (CustomButton) view.findViewById(R.id.testclient_detail_location_2ndRel_tvH);
        tvFirstWorkPhone = (CustomButton) view.findViewById(R.id.testclient_detail_location_2ndRel_tvW);
        tvFirstMoBilePhone = (CustomButton) view.findViewById(R.id.testclient_detail_location_2ndRel_tvM);
        tvFirstEmail = (CustomButton) view.findViewById(R.id.testclient_detail_location_2ndRel_tvEmail);

        //.................Second person detail layout .............................
        tvSecondName = (TextView) view.findViewById(R.id.testclient_detail_location_3rdRel_tvStatus);
        tvSecondAddress = (TextView) view.findViewById(R.id.testclient_detail_location_3rdRel_tvStreet);
        tvSecondHomePhone = (CustomButton) view.findViewById(R.id.testclient_detail_location_3rdRel_tvH);
        tvSecondWorkPhone = (CustomButton) view.findViewById(R.id.testclient_detail_location_3rdRel_tvW);
        tvSecondMoBilePhone = (CustomButton) view.findViewById(R.id.testclient_detail_location_3rdRel_tvM);
        tvSecondEmail = (CustomButton) view.findViewById(R.id.testclient_detail_location_3rdRel_tvEmail);


        //.................First location detail layout .............................
        tvSiteAddress = (TextView) view.findViewById(R.id.testclient_detail_location_1stRel_tvStatus);
        tvSiteCity = (CustomButton) view.findViewById(R.id.testclient_detail_location_1stRel_tvH);
        tvSiteState = (CustomButton) view.findViewById(R.id.testclient_detail_location_1stRel_tvW);
        tvSiteZipCode = (CustomButton) view.findViewById(R.id.testclient_detail_location_1stRel_tvM);
        tvSiteGPSCoordinate = (CustomButton) view.findViewById(R.id.testclient_detail_location_1stRel_tvEmail);

        //------------Init second person layout relative Rel---------------------------
        relSecondary = (RelativeLayout) view.findViewById(R.id.testclient_detail_location_3rdRel);

        //------------Init first person layout relative Rel---------------------------
        relFirst = (RelativeLayout) view.findViewById(R.id.testclient_detail_location_2ndRel);
    }

    /**
     * The name is the first name, followed by a space and the last name when a first name exists;
     * otherwise it is the last name alone. For example, "Ann" and "Lee" give "Ann Lee", while an
     * empty first name gives "Lee". Each phone button shows labelled text but keeps the raw number
     * as its tag.
     */
    private void setDataToFirstPerson() {
        String sFirstContact = "";
        if (!TextUtils.isEmpty(jobJournal.getCustomerFirstName())) sFirstContact = jobJournal.getCustomerFirstName();
        if (!TextUtils.isEmpty(sFirstContact))
            sFirstContact += " " + Utilities.setText(jobJournal.getCustomerLastName(), "", "");
        else
            sFirstContact = Utilities.setText(jobJournal.getCustomerLastName(), "", "");

        if (jobDetail.getJob() != null && jobDetail.getJob().getName() != null)
            mapTitle = jobDetail.getJob().getName();

        Utilities.setTextView(tvFirstName, Utilities.setText(sFirstContact, "", ""));
        Utilities.setTextView(tvFirstHomePhone, Utilities.setText(jobJournal.getCustomerHomePhone(), " ", "H: "));
        // The tag holds the unlabelled number, so onClick dials "5550100" and not the displayed
        // "H: " text.
        tvFirstHomePhone.setTag(jobJournal.getCustomerHomePhone());

        Utilities.setTextView(tvFirstWorkPhone, Utilities.setText(jobJournal.getCustomerWorkPhone(), " ", "W: "));
        tvFirstWorkPhone.setTag(jobJournal.getCustomerWorkPhone());

        Utilities.setTextView(tvFirstMoBilePhone, Utilities.setText(jobJournal.getCustomerMobilePhone(), " ", "M: "));
        tvFirstMoBilePhone.setTag(jobJournal.getCustomerMobilePhone());

        // The email button gets no tag; onClick recognises it by its id and uses its text as the
        // recipient.
        Utilities.setTextView(tvFirstEmail, Utilities.setText(jobJournal.getCustomerEmail(), "", " "));

        tvFirstAddress.setVisibility(View.GONE);
    }

    /**
     * Builds the secondary name with the same rule as the first person, guarding both parts
     * against null and empty.
     */
    private void setDataSecondPerson() {
        String sSecondContact = "";
        if (jobJournal.getSecondaryCustomerFirstName() != null && !TextUtils.isEmpty(jobJournal.getSecondaryCustomerFirstName()))
            sSecondContact = jobJournal.getSecondaryCustomerFirstName();
        if (jobJournal.getSecondaryCustomerLastName() != null && !TextUtils.isEmpty(jobJournal.getSecondaryCustomerLastName())) {
            if (TextUtils.isEmpty(sSecondContact))
                sSecondContact = jobJournal.getSecondaryCustomerLastName();
            else
                sSecondContact += " " + jobJournal.getSecondaryCustomerLastName();
        }
        tvSecondName.setText(String.valueOf(jobJournal.getSecondaryCustomerFirstName() + " " + jobJournal.getSecondaryCustomerLastName()));

        // The displayed name ends up as sSecondContact, for example just "Lee" when the secondary
        // first name is empty.
        Utilities.setTextView(tvSecondName, Utilities.setText(sSecondContact, "", ""));
        tvSecondAddress.setVisibility(View.GONE);
        Utilities.setTextView(tvSecondHomePhone, Utilities.setText(jobJournal.getSecondaryCustomerHomePhone(), " ", "H: "));
        tvSecondHomePhone.setTag(jobJournal.getSecondaryCustomerHomePhone());

        Utilities.setTextView(tvSecondWorkPhone, Utilities.setText(jobJournal.getSecondaryCustomerWorkPhone(), " ", "W: "));
        tvSecondWorkPhone.setTag(jobJournal.getSecondaryCustomerWorkPhone());

        Utilities.setTextView(tvSecondMoBilePhone, Utilities.setText(jobJournal.getSecondaryCustomerMobilePhone(), " ", "M: "));
        tvSecondMoBilePhone.setTag(jobJournal.getSecondaryCustomerMobilePhone());

        Utilities.setTextView(tvSecondEmail, Utilities.setText(jobJournal.getSecondaryCustomerEmail(), "", " "));
    }

    private void setAddress() {
        sAddress = (jobJournal.getStreetAddress() + ", " + jobJournal.getCity() + ", " + jobJournal.getState());
        Utilities.setTextView(tvSiteAddress, Utilities.setText(jobJournal.getStreetAddress(), "", ""));
        Utilities.setTextView(tvSiteCity, Utilities.setText(jobJournal.getCity(), "", ""));
        Utilities.setTextView(tvSiteState, Utilities.setText(jobJournal.getState(), "", ""));
        Utilities.setTextView(tvSiteZipCode, Utilities.setText(jobJournal.getZip(), "", ""));
        // INVISIBLE hides the GPS button but keeps its layout space, unlike GONE.
        tvSiteGPSCoordinate.setVisibility(View.INVISIBLE);
    }

    /**
     * Finds the map fragment declared in this layout's child manager and does nothing if it is
     * absent. With true it requests the map with this as the callback and shows the map view. With
     * false it drops the map reference and hides the view.
     */
    private void initMap(Boolean isFlagged) throws NullPointerException {
        SupportMapFragment mapFrag = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.layout_googlemapview));
        if (mapFrag != null) {
            if (isFlagged) {
                mapFrag.getMap();
                mapFrag.getMapAsync(this);
                if (mapFrag.getView() != null) {
                    mapFrag.getView().setVisibility(View.VISIBLE);
                }
            } else {
                googleMap = null;

                //Get reference to the view of SupportMapFragment
                View mapView = mapFrag.getView();

                if (mapView != null) {
                    mapView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the contact buttons get listeners; the site city, state, zip and GPS buttons stay
     * unwired.
     */
    private void onSetEvent() {
        tvFirstEmail.setOnClickListener(this);
        tvSecondEmail.setOnClickListener(this);
        tvFirstHomePhone.setOnClickListener(this);
        tvFirstWorkPhone.setOnClickListener(this);
        tvFirstMoBilePhone.setOnClickListener(this);
        tvSecondHomePhone.setOnClickListener(this);
        tvSecondWorkPhone.setOnClickListener(this);
        tvSecondMoBilePhone.setOnClickListener(this);

    }

    //OnClick method------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Email buttons are matched by id and use their shown text as the address; empty text does
        // nothing and does not fall through to dialing.
        if (v.getId() == R.id.testclient_detail_location_2ndRel_tvEmail || v.getId() == R.id.testclient_detail_location_3rdRel_tvEmail) {
            String recipient = ((CustomButton) v).getText().toString();
            if (!TextUtils.isEmpty(recipient)) {
                Intent send = new Intent(Intent.ACTION_SEND);
                String[] to = {recipient};
                String subject = "";
                String content = "";
                send.putExtra(Intent.EXTRA_EMAIL, to);
                send.putExtra(Intent.EXTRA_SUBJECT, subject);
                send.putExtra(Intent.EXTRA_TEXT, content);
                // The message/rfc822 type is commonly used so that the chooser offers mail apps.
                send.setType("message/rfc822");
                startActivityForResult(Intent.createChooser(send, "Choose an Email client:"), 1);
            }
        } else if (v.getTag() != null && !"".equalsIgnoreCase(v.getTag().toString())) {
            // The tag is trimmed and prefixed, so " 5550100 " becomes "tel:5550100".
            String number = "tel:" + v.getTag().toString().trim();
            // ACTION_CALL places the call directly instead of opening the dialer, which on Android
            // requires the CALL_PHONE permission.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
            startActivity(callIntent);
        }
    }

    /**
     * When the application-wide isPermission flag is set, both contact panels are shown and the
     * map appears only if canShowMap passes. When the flag is clear, the map and both panels are
     * hidden. In that case canShowMap is never called and latLngPoint stays null.
     */
    private void onCheckUserLevel5() {
        if (EagleEyeApplication.isPermission) {
            if (canShowMap()) {
                initMap(true);
            } else {
                initMap(false);
            }
            relFirst.setVisibility(View.VISIBLE);
            relSecondary.setVisibility(View.VISIBLE);
        } else {
            initMap(false);
            relFirst.setVisibility(View.GONE);
            relSecondary.setVisibility(View.GONE);
        }
    }

    /**
     * Expects "lat,lng" text. It returns false for empty text, for a lone ",", for fewer than two
     * parts or for an empty part. For example, "40.7," splits to a single part because Java drops
     * trailing empty strings, and ",40" has an empty first part. Parts after the second are
     * ignored. Otherwise it stores the point and returns true only when Play Services reports
     * SUCCESS.
     */
    private boolean canShowMap() {

        // Hides the GPS button on every call, whatever the result.
        tvSiteGPSCoordinate.setVisibility(View.INVISIBLE);

        String gpsCustom = jobJournal.getGpsCoordinates();
        if (TextUtils.isEmpty(gpsCustom) || ",".equals(gpsCustom)) return false;

        String[] listGPS = jobJournal.getGpsCoordinates().split(",");
        if (listGPS.length <= 1
                || TextUtils.isEmpty(listGPS[0]) || TextUtils.isEmpty(listGPS[1])) {
            return false;
        }
        // A part that does not parse becomes 0, so "abc,def" still yields a point at 0,0.
        float jobLat = parseFloat(listGPS[0]);
        float jobLng = parseFloat(listGPS[1]);
        latLngPoint = new LatLng(jobLat, jobLng);
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(aActivity);
        return code == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the parsed value, or logs and returns 0.0 when the text is not a valid float.
     */
    private float parseFloat(String floatString) {
        float result = 0.00f;
        try {
            result = Float.parseFloat(floatString);
        } catch (NumberFormatException x) {
            LogUtil.e("FragmentDetailLocation", "parseFloat", x);
        }
        return result;
    }

    @Override
    public void onMapReady(GoogleMap mapGoogle) {
        // The map is used only when a non-null instance arrives.
        if (mapGoogle != null) {
            googleMap = mapGoogle;

            GoogleMapOptions googleMapOptions = new GoogleMapOptions();
            googleMapOptions.getZoomGesturesEnabled();
            // Add a marker
            googleMap.addMarker(new
                            MarkerOptions()
                            .position(latLngPoint)
                            .title(mapTitle)
                            .snippet(sAddress)
            );

            // Centres on the point at once, then animates the zoom to level 17 around that centre.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngPoint));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(17.0f));

            // Access to all gestures
            googleMap.getUiSettings().setAllGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);

        }
    }
}
