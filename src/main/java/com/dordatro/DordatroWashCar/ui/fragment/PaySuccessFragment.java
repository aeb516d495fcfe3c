/*
 * Shows the confirmation screen after a payment, with two actions: the bottom button phones
 * customer service, and the share button passes the host activity to Share.makeShare.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.share.Share;

public class PaySuccessFragment extends Fragment implements View.OnClickListener {
    private Context context;

    public static PaySuccessFragment newInstance() {
        PaySuccessFragment fragment = new PaySuccessFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    public PaySuccessFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, taken once here and later passed to Share.makeShare.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.bottom_btn)).setText(R.string.call_service);
        ((TextView) view.findViewById(R.id.share)).setText(R.string.share_to_friend);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_btn:
                // ACTION_CALL dials at once instead of opening the dialer, and Android only allows
                // it when the app holds the CALL_PHONE permission.
                Intent intentCallService = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000000000000"));
                startActivity(intentCallService);

                break;

            case R.id.share:
                Share.makeShare(context);
                break;

            default:

                break;
        }
    }
}
