/*
 * Hosts the offer list (FindOffersFragment) and the offer map (FindOfferMapFragment) stacked in
 * one container. A header spinner picks the offer type, and a header icon flips between the two
 * views. The spinner position is kept in whichOne, handed to the map as an argument and announced
 * as "spinnerClicked". Whether the list is in front is shared through controller.isShowList. Local
 * broadcasts drive the rest: "updateView" puts the header into location-pick mode, "rideUp" opens
 * the ride map for a stored business, and the header icon sends "openDrawer" or "updateMapView".
 */
package com.dalrilia.freebird.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.activities.ShowRideMapActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.utils.FlipAnimation;
import com.dalrilia.freebird.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveOffersFragment extends Fragment {

    private FindOffersFragment findOffers;
    private FindOfferMapFragment map;
    private FlipAnimation flipAnimation, backFlip;
    private Handler handler;
    private Context mContext;
    private Controller controller;
    private boolean mShowingBack, cardFlipped;
    private ImageView backIcon, imgCenterBird;
    TextView flipIcon, lblheader;
    /**
     * True while the map is in front; it starts true because the map is added last and drawn on
     * top.
     */
    private boolean showingBack = true;
    Spinner offersSpinner;
    ArrayAdapter<CharSequence> adapter;
    /**
     * Set by updateView and cleared by the header icon; while true the icon acts as Back instead
     * of opening the drawer.
     */
    private boolean isShowingBackIcon;

    /**
     * Spinner position, 0 when the fragment is created.
     */
    int whichOne = 0;

    /**
     * Builds a BusinessModel from the JSON stored under the "businessInfo" preference and makes it
     * both the selected and the ride business on the Controller, then opens ShowRideMapActivity. A
     * missing preference or unparsable JSON leaves everything unchanged.
     */
    protected BroadcastReceiver rideUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strBusiness = Utility.getStringPreferences(getActivity(), "businessInfo");
            if (strBusiness != null) {
                JSONObject objBussiness = null;
                try {
                    objBussiness = new JSONObject(strBusiness);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (objBussiness != null) {
                    final Controller controller = (Controller) getActivity().getApplicationContext();
                    BusinessModel businessModel = new BusinessModel(controller, objBussiness, whichOne);
                    controller.selectBusinessModel = businessModel;
                    controller.rideBusinessModel = businessModel;
                    Intent i = new Intent(getActivity(), ShowRideMapActivity.class);
                    getActivity().startActivity(i);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_offers, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        mContext = getActivity();
        backIcon = (ImageView) view.findViewById(R.id.menu_icon);
        imgCenterBird = (ImageView) view.findViewById(R.id.imgCenterBird);
        flipIcon = (TextView) view.findViewById(R.id.flipIcon);
        lblheader = (TextView) view.findViewById(R.id.lblheader);

        offersSpinner = (Spinner) view.findViewById(R.id.offersSpinner);

        // Entries come from R.array.offers_type, and a position in it is the whichOne value used
        // elsewhere.
        adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.offers_type, R.layout.spiner_text);
        adapter.setDropDownViewResource(R.layout.toolbar_spinner_item_dropdown);
        offersSpinner.setAdapter(adapter);
        // Set before the listener is attached, so the spinner opens on the stored whichOne.
        offersSpinner.setSelection(whichOne);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In back mode, a tap while the list is in front only flips back to the map. A tap
                // with the map in front leaves location-pick mode, restores the menu header and
                // asks the map to refresh via "updateMapView". Outside back mode the tap asks for
                // the drawer to open.
                if (isShowingBackIcon) {
                    if(controller.isShowList) {
                        flipCard();
                    } else {
                        isShowingBackIcon = false;
                        hideView(false);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("updateMapView"));
                    }
                } else {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
                }
            }
        });

        flipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipCard();
            }
        });

        // Bound to the main looper, so rotate runs on the UI thread where views can be animated.
        handler = new Handler(getActivity().getMainLooper());
        controller = (Controller) mContext.getApplicationContext();
        map = new FindOfferMapFragment();
        findOffers = new FindOffersFragment();
        FragmentManager fragmentManagerRight = getFragmentManager();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both fragments are added to R.id.mapcontainer, so the map, added second, is drawn on
        // top. Each call to onCreateView adds a fresh pair in place of the pair an earlier view
        // added.
        for (String tag : new String[]{"fragmentLeft", "fragmentRight"}) {
            if (fragmentManager.findFragmentByTag(tag) != null) {
                fragmentTransaction.remove(fragmentManager.findFragmentByTag(tag));
            }
        }
        fragmentTransaction.add(R.id.mapcontainer, findOffers, "fragmentLeft").commit();
        FragmentTransaction fragmentTransactionRight = fragmentManagerRight.beginTransaction();
        Bundle bundle = new Bundle();
        // The map gets the spinner position only at creation; later changes reach it through the
        // "spinnerClicked" broadcast.
        bundle.putInt("whichOne", whichOne);
        map.setArguments(bundle);
        fragmentTransactionRight.add(R.id.mapcontainer, map, "fragmentRight").commit();

        // Unregistering first keeps a recreated view at a single registration; onDestroyView
        // removes both receivers.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(rideUpReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(rideUpReceiver,
                new IntentFilter("rideUp"));

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateView);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateView,
                new IntentFilter("updateView"));


        offersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is kept for the ride models built in rideUpReceiver and
                // broadcast to the map.
                whichOne = i;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("spinnerClicked").putExtra("position", i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    /**
     * Each run swaps which view is in front and flips showingBack. Going from map to list sets the
     * label to "Map" and isShowList true; going from list to map sets "List" and isShowList false.
     * Both branches start flipAnimation on the list's view.
     */
    private Runnable rotate = new Runnable() {
        @Override
        public void run() {
            if (!showingBack) {
                flipIcon.setText("List");
                flipAnimation.reverse();
                findOffers.getView().startAnimation(flipAnimation);
                controller.isShowList = false;
                showingBack = true;
            } else {
                flipIcon.setText("Map");
                controller.isShowList = true;
                showingBack = false;
                backFlip.reverse();
                findOffers.getView().startAnimation(flipAnimation);
            }
        }
    };

    /**
     * Builds fresh animations from the current child views on each call, so both child fragments
     * must already have views. Removing any pending rotate before posting it again with a 100 ms
     * delay means two taps within that time run rotate once.
     */
    public void flipCard() {
        flipAnimation = new FlipAnimation(map.getView(), findOffers.getView());
        backFlip = new FlipAnimation(findOffers.getView(), map.getView());
        handler.removeCallbacks(rotate);
        handler.postDelayed(rotate, 100);
        cardFlipped = !cardFlipped;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(rideUpReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Enters location-pick mode and turns the header icon into Back until the user leaves that
     * mode with it.
     */
    BroadcastReceiver updateView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideView(true);
            isShowingBackIcon = true;
        }
    };

    /**
     * true shows the location-pick header: label, back arrow and flip icon, with the centre bird
     * hidden. false restores the default header with the menu icon and the bird. The two branches
     * set the same four views to opposite states.
     */
    public void hideView(boolean isLocationPick) {
        if (isLocationPick) {
            lblheader.setVisibility(View.VISIBLE);
            backIcon.setImageResource(R.drawable.black_back);
            flipIcon.setVisibility(View.VISIBLE);
            imgCenterBird.setVisibility(View.GONE);
        } else {
            lblheader.setVisibility(View.GONE);
            backIcon.setImageResource(R.drawable.black_menu);
            flipIcon.setVisibility(View.GONE);
            imgCenterBird.setVisibility(View.VISIBLE);
        }
    }
}
