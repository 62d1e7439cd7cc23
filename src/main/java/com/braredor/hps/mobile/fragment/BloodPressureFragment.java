/*
 * Retrieves the user's blood pressure readings and shows them as a list whose rows give the date,
 * high and low values and pulse. lazyLoad leads to getData, which opens a progress dialog and
 * passes the request to UserMeasurementDataBll with this fragment as the listener. requestSuccess
 * keeps the list and requestFailed forwards the error text, both by posting a message to
 * viewHandler. The handler closes the dialog and then either attaches a new BloodPressureAdapter
 * or shows a toast. Selecting a row sends that reading to BloodPressureDataDetailActivity, indexed
 * in the same list field the handler displayed.
 */
package com.braredor.hps.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.UserMeasurementDataBll;
import com.braredor.hps.bll.interfaces.IUserMeasurementDataBll;
import com.braredor.hps.common.BaseFragment;
import com.braredor.hps.common.DateTimeConverter;
import com.braredor.hps.common.ShowDialogUtil;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.config.Const;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.entity.BloodPressureEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.BloodPressureDataDetailActivity;
import com.braredor.hps.mobile.R;

import java.util.List;

public class BloodPressureFragment extends BaseFragment implements
        IUIBaseCallBackListener,AdapterView.OnItemClickListener{
    /**
     * Only viewHandler assigns this adapter, building a new one for every successful reply.
     */
    private BloodPressureAdapter bpAdapter;
    private ListView historyListView = null;
    /**
     * getData opens this dialog and viewHandler closes it on every message, including the code 0
     * sent by requestFailed.
     */
    private ProgressDialog dialog;
    private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
    /**
     * This is set by requestSuccess, then read by viewHandler to build the adapter and by
     * onItemClick to pick the tapped reading. It stays null until a list arrives.
     */
    private List<BloodPressureEntity> bloodPressureList = null;
    private final int GET_DATA_SUCCESS = 1;
    private final int GET_DATA_FAIL = 2;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructed
     * the fragment. All dialog, list and toast work happens there even if the callbacks arrive on
     * another thread.
     */
    private Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            ShowDialogUtil.closeProgressDialog(dialog);
            // A reply that arrives after the screen has closed finds no activity to show it in.
            if (getActivity() == null) return;

            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    // historyListView is assigned in initView, so this step depends on
                    // onCreateView having run before the reply is handled.
                    bpAdapter = new BloodPressureAdapter(getActivity(), bloodPressureList);
                    historyListView.setAdapter(bpAdapter);
                    break;
                case GET_DATA_FAIL:
                    // The text arrives in obj, put there by requestFailed.
                    String errMessage = (String) msg.obj;
                    Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Android needs a public no-argument constructor to re-create the fragment.
     */
    public BloodPressureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Inflating without a parent leaves the root element's layout_ attributes unapplied.
        view = inflater.inflate(R.layout.fragment_bloodpressure_data, null);
        initView(view);
        return view;
    }

    private void getData(){
        // Keeping the returned dialog in the field lets viewHandler close the instance that is
        // showing.
        dialog = ShowDialogUtil.showProgressDialog(getActivity(), dialog, "");
        // The request combines the session values from ApplicationData, the Const.COUNT record
        // limit and the time window from DateTimeConverter.
        RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(ApplicationData.userId,
                ApplicationData.clientGuid, ApplicationData.session,Const.COUNT,DateTimeConverter.getBeginTime(),DateTimeConverter.getEndTime());
        // This fragment is the listener, so the outcome lands in requestSuccess or requestFailed.
        userMeasurementDataBll.fetchBloodPressure(getActivity(),params, this);
    }

    private void initView(View view) {
        historyListView = view.findViewById(R.id.historylistview);
        historyListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public <T> void requestSuccess(T resultEntity) {
        // The list is accepted without checking its elements, which are cast to
        // BloodPressureEntity only when read. A result of any other type posts nothing.
        if (resultEntity instanceof List<?>) {
            // The field must be set before the message is sent, because the handler builds the
            // adapter from the field.
            bloodPressureList = ((List<BloodPressureEntity>) resultEntity);
            viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
        }

    }

    @Override
    public <T> void requestFailed(T resultEntity) {
        // A null result survives the cast and is handled by the null check. A result of another
        // type throws ClassCastException here.
        FailedEntity mFailedEntity = ((FailedEntity) resultEntity);
        // A null entity or a code status of 0 shows no toast; its empty message only closes the
        // dialog.
        if (mFailedEntity != null && mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
            Message msg = new Message();
            msg.what = GET_DATA_FAIL;
            msg.obj = mFailedEntity.getMessage();
            viewHandler.sendMessage(msg);

        } else {
            viewHandler.sendEmptyMessage(0);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), BloodPressureDataDetailActivity.class);
        Bundle bundle = new Bundle();
        // position is the tapped row in the list behind the current adapter. The detail
        // activity reads the entity under "bloodPressureEntity".
        bundle.putSerializable("bloodPressureEntity", bloodPressureList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {
        // Every call starts a new request and shows the dialog again.
        getData();
    }

    /**
     * The adapter reads rows only from the list reference it received when it was constructed.
     */
    class BloodPressureAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<BloodPressureEntity> bloodPressureList;

        public BloodPressureAdapter(Context context,
                                    List<BloodPressureEntity> bloodPressureList) {
            this.mInflater = LayoutInflater.from(context);
            this.bloodPressureList = bloodPressureList;
        }
        @Override
        public int getCount() {
            return bloodPressureList.size();
        }

        @Override
        public Object getItem(int position) {
            return bloodPressureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a row without a recycled view is inflated, with its four TextViews cached in a
            // ViewHolder on the tag. Recycled rows fetch that holder back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.bloodpressure_data_item, null);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_highbp = convertView.findViewById(R.id.tv_high);
                holder.tv_lowbp = convertView.findViewById(R.id.tv_low);
                holder.tv_pulse = convertView.findViewById(R.id.tv_pulse);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            BloodPressureEntity bloodPressureEntity = bloodPressureList.get(position);

            // The high, low and pulse values each get their own flag check. A flag of 1 gives
            // color_ed0405 and any other value gives color_2f2f2f. Both branches are set because a
            // recycled row keeps the colors of the reading it showed before.
            if (bloodPressureEntity.getIsHighUnusual() == 1) {
                holder.tv_highbp.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
            }else {
                holder.tv_highbp.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
            }

            if (bloodPressureEntity.getIsLowUnusual() == 1) {
                holder.tv_lowbp.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
            }else {
                holder.tv_lowbp.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
            }

            if (bloodPressureEntity.getIsRateNormal() == 1) {
                holder.tv_pulse.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
            }else {
                holder.tv_pulse.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
            }
            // Only the first eleven characters of the date are shown. A date string shorter than
            // that throws StringIndexOutOfBoundsException.
            holder.tv_date.setText(bloodPressureEntity.getDate().substring(0,11));
            // Each number is printed with String.valueOf, in Java's default text form with no
            // fixed decimals.
            holder.tv_highbp.setText(String.valueOf(bloodPressureEntity.getHighValue()));
            holder.tv_lowbp.setText(String.valueOf(bloodPressureEntity.getLowValue()));
            holder.tv_pulse.setText(String.valueOf(bloodPressureEntity.getRate()));

            return convertView;
        }
    }

    /**
     * This holder caches one row's date, high, low and pulse views and is kept as that row view's
     * tag.
     */
    public final class ViewHolder {
        public TextView tv_date;
        public TextView tv_highbp;
        public TextView tv_lowbp;
        public TextView tv_pulse;
    }
}
