/*
 * Loads the signed-in user's blood glucose readings and shows them as a tappable list, one row per
 * reading. lazyLoad calls getData, which opens a progress dialog and asks UserMeasurementDataBll
 * for the readings, with this fragment as the listener. The reply comes back through
 * requestSuccess or requestFailed, which store the result and post a message to viewHandler. The
 * handler closes the dialog, then either sets a new BloodGlucoseAdapter over the stored list or
 * toasts the error text. Tapping a row hands that reading to BloodGluceseDataDetailActivity, so
 * the list field is shared by the callbacks, the handler and the click listener.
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
import com.braredor.hps.entity.BloodGlucoseEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.BloodGluceseDataDetailActivity;
import com.braredor.hps.mobile.R;

import java.text.DecimalFormat;
import java.util.List;

public class BloodGluceseFragment extends BaseFragment implements
        IUIBaseCallBackListener,AdapterView.OnItemClickListener{
    /**
     * Only viewHandler assigns this, and it builds a new adapter on every successful reply rather
     * than updating the old one in place.
     */
    private BloodGlucoseAdapter adapter;
    private ListView historyListView = null;
    /**
     * getData opens this dialog and viewHandler closes it. It is closed on every message the
     * handler receives, whatever the message code.
     */
    private ProgressDialog dialog;
    private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
    /**
     * requestSuccess writes this field, and viewHandler and onItemClick read it later. It stays
     * null until the first list arrives.
     */
    private List<BloodGlucoseEntity> bloodGlucoseList = null;
    private final int GET_DATA_SUCCESS = 1;
    private final int GET_DATA_FAIL = 2;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the fragment. handleMessage runs there, whichever thread delivers the callbacks,
     * so the dialog, list view and toast are touched on that thread.
     */
    private Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            ShowDialogUtil.closeProgressDialog(dialog);
            // A reply that arrives after the screen has closed finds no activity to show it in.
            if (getActivity() == null) return;

            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    // historyListView is assigned in initView, so this step relies on onCreateView
                    // having run before the reply is handled.
                    adapter = new BloodGlucoseAdapter(getActivity(), bloodGlucoseList);
                    historyListView.setAdapter(adapter);
                    break;
                case GET_DATA_FAIL:
                    // requestFailed puts the failure text in obj.
                    String errMessage = (String) msg.obj;
                    Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Android re-creates fragments through a public no-argument constructor, so one has to exist.
     */
    public BloodGluceseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // With a null parent, any layout_ attributes on the layout's root element are not applied.
        view = inflater.inflate(R.layout.fragment_bloodsugar_data, null);
        initView(view);
        return view;
    }

    private void getData(){
        // The dialog returned by the utility is stored back in the field, so viewHandler closes
        // the same instance when the reply arrives.
        dialog = ShowDialogUtil.showProgressDialog(getActivity(), dialog, "");
        // The request is built from the session values in ApplicationData, the record count in
        // Const.COUNT and the time window from DateTimeConverter.
        RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(ApplicationData.userId,
                ApplicationData.clientGuid, ApplicationData.session,Const.COUNT,
                DateTimeConverter.getBeginTime(),DateTimeConverter.getEndTime());
        // Passing this as the listener sends the outcome to requestSuccess or requestFailed.
        userMeasurementDataBll.fetchBloodGlucose(getActivity(),params, this);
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
        // Only a List result is stored, and its element type is not checked here. A wrong element
        // type therefore shows up as a ClassCastException only when getView reads a row. Any other
        // result type sends no message.
        if (resultEntity instanceof List<?>) {
            bloodGlucoseList = ((List<BloodGlucoseEntity>) resultEntity);
            // The field is set before the message is sent because the handler reads the field, not
            // the message, when it builds the adapter.
            viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);

        }

    }

    @Override
    public <T> void requestFailed(T resultEntity) {
        // Casting null succeeds, so a null result reaches the null check below. A result that is
        // not a FailedEntity throws ClassCastException here.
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
        // position is the tapped row in the list the current adapter was built from. The entity
        // travels as a Serializable extra under "bloodGlucoseEntity", the key the detail activity
        // reads.
        Intent intent = new Intent(getActivity(), BloodGluceseDataDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bloodGlucoseEntity", bloodGlucoseList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {
        // This is BaseFragment's loading hook. Each call starts a new request and opens the dialog
        // again.
        getData();
    }

    /**
     * The adapter keeps its own reference to the list it was given. Replacing the fragment's field
     * later does not change the rows it already serves.
     */
    class BloodGlucoseAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<BloodGlucoseEntity> bloodGlucoseList;

        public BloodGlucoseAdapter(Context context,
                                              List<BloodGlucoseEntity> bloodGlucoseList) {
            this.mInflater = LayoutInflater.from(context);
            this.bloodGlucoseList = bloodGlucoseList;
        }
        @Override
        public int getCount() {
            return bloodGlucoseList.size();
        }

        @Override
        public Object getItem(int position) {
            return bloodGlucoseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the row id.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated, and its three TextViews cached in a ViewHolder on the view's tag,
            // only when the list offers no recycled view. A recycled row reuses the cached holder
            // instead of searching its view tree again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.bloodsugar_data_item, null);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_measuretime = convertView.findViewById(R.id.tv_measuretime);
                holder.tv_bloodGlu = convertView.findViewById(R.id.tv_bloodGlu);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            BloodGlucoseEntity bloodGlucoseEntity = bloodGlucoseList.get(position);

            // Both branches set a color because a recycled row still carries the color of the
            // reading it showed before. A flag of 1 picks color_ed0405; any other value picks
            // color_2f2f2f.
            if (bloodGlucoseEntity.getIsGlucoseNormal() == 1) {
                holder.tv_bloodGlu.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
            }else {
                holder.tv_bloodGlu.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
            }
            // This keeps the first eleven characters of the date string. A string shorter than
            // eleven characters throws StringIndexOutOfBoundsException.
            holder.tv_date.setText(bloodGlucoseEntity.getDate().substring(0,11));
            // The pattern always prints two decimals and drops a leading zero, so 7 prints as
            // "7.00" and 0.5 as ".50".
            DecimalFormat df = new DecimalFormat("#.00");
            holder.tv_bloodGlu.setText(df.format(bloodGlucoseEntity.getGlucose()));

            // Only the values 0 and 1 set the measure-time label, to the emptystomach and twohours
            // strings respectively.
            if (bloodGlucoseEntity.getBfMeal() == 0) {
                holder.tv_measuretime.setText(getString(R.string.emptystomach));
            }else if(bloodGlucoseEntity.getBfMeal() == 1){
                holder.tv_measuretime.setText(getString(R.string.twohours));
            }

            return convertView;
        }
    }

    /**
     * This holder caches one row's TextViews and is stored as that row view's tag.
     */
    public final class ViewHolder {
        public TextView tv_date;
        public TextView tv_measuretime;
        public TextView tv_bloodGlu;
    }
}
