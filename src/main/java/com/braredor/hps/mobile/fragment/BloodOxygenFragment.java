/*
 * Fetches the user's blood oxygen readings and lists them, one row per reading with its date,
 * oxygen value and rate. lazyLoad triggers getData, which opens a progress dialog and calls
 * UserMeasurementDataBll with this fragment as the listener. requestSuccess keeps the returned
 * list and requestFailed packs the error text, and each then posts to viewHandler. The handler
 * closes the dialog and either installs a fresh BloodOxygenAdapter or shows a toast. A tapped
 * row's entity is passed to BloodOxygenDataDetailActivity, using the same list field the handler
 * displayed.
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
import com.braredor.hps.entity.BloodOxygenEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.BloodOxygenDataDetailActivity;
import com.braredor.hps.mobile.R;

import java.util.List;

public class BloodOxygenFragment extends BaseFragment implements
        IUIBaseCallBackListener,AdapterView.OnItemClickListener{
    /**
     * viewHandler replaces this on each successful reply. No other code assigns it.
     */
    private BloodOxygenAdapter adapter;
    private ListView historyListView = null;
    /**
     * getData opens this dialog, and viewHandler closes it for any message, success, failure or
     * code 0.
     */
    private ProgressDialog dialog;
    private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
    /**
     * This holds the latest list from requestSuccess, which viewHandler and onItemClick read. It
     * is null until a list has arrived.
     */
    private List<BloodOxygenEntity> bloodOxygenList = null;
    private final int GET_DATA_SUCCESS = 1;
    private final int GET_DATA_FAIL = 2;

    /**
     * This handler is built with the no-argument constructor, so it handles messages on the looper
     * of the thread that created the fragment. UI work is done there regardless of the thread the
     * request callbacks arrive on.
     */
    private Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            ShowDialogUtil.closeProgressDialog(dialog);
            // A reply that arrives after the screen has closed finds no activity to show it in.
            if (getActivity() == null) return;

            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    // The list view comes from initView, so this relies on onCreateView having run
                    // before the reply is handled.
                    adapter = new BloodOxygenAdapter(getActivity(), bloodOxygenList);
                    historyListView.setAdapter(adapter);
                    break;
                case GET_DATA_FAIL:
                    // obj holds the failure text set in requestFailed.
                    String errMessage = (String) msg.obj;
                    Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Android re-creates a fragment through its public no-argument constructor.
     */
    public BloodOxygenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // A null parent means the root element's layout_ attributes are not applied.
        view = inflater.inflate(R.layout.fragment_bloodoxygen_data, null);
        initView(view);
        return view;
    }

    private void getData(){
        // The returned dialog replaces the field, so the handler later closes the instance shown
        // here.
        dialog = ShowDialogUtil.showProgressDialog(getActivity(), dialog, "");
        // The parameters come from the session values in ApplicationData, the Const.COUNT limit
        // and the begin and end times from DateTimeConverter.
        RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(ApplicationData.userId, ApplicationData.clientGuid, ApplicationData.session,Const.COUNT, DateTimeConverter.getBeginTime(),DateTimeConverter.getEndTime());
        // The reply comes back through requestSuccess or requestFailed on this fragment.
        userMeasurementDataBll.fetchBloodOxygen(getActivity(),params, this);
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
        // A List result is cast without checking its elements, and any non-list result posts
        // nothing.
        if (resultEntity instanceof List<?>) {
            // The field is set before the message is sent because the handler reads the field, not
            // the message.
            bloodOxygenList = ((List<BloodOxygenEntity>) resultEntity);
            viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
        }

    }

    @Override
    public <T> void requestFailed(T resultEntity) {
        // A null result passes this cast and is caught by the null check. Any type other than
        // FailedEntity throws ClassCastException.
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
        Intent intent = new Intent(getActivity(), BloodOxygenDataDetailActivity.class);
        Bundle bundle = new Bundle();
        // position indexes the list behind the current adapter. The detail activity reads the
        // entity under the key "bloodOxygenEntity".
        bundle.putSerializable("bloodOxygenEntity", bloodOxygenList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {
        // Each load opens the dialog and issues a new request.
        getData();
    }

    /**
     * The adapter serves rows from its own reference to the list it was built with.
     */
    class BloodOxygenAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<BloodOxygenEntity> bloodOxygenList;

        public BloodOxygenAdapter(Context context,
                                    List<BloodOxygenEntity> bloodOxygenList) {
            this.mInflater = LayoutInflater.from(context);
            this.bloodOxygenList = bloodOxygenList;
        }
        @Override
        public int getCount() {
            return bloodOxygenList.size();
        }

        @Override
        public Object getItem(int position) {
            return bloodOxygenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the row id.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view and its holder are created only when nothing is recycled. Otherwise
            // the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.bloodoxgen_data_item, null);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
                holder.tv_oxygen = convertView.findViewById(R.id.tv_oxgen);
                holder.tv_rate = convertView.findViewById(R.id.tv_rate);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            BloodOxygenEntity bloodOxygenEntity = bloodOxygenList.get(position);

            // Oxygen and rate are colored independently. A flag of 1 gives color_ed0405 and
            // anything else gives color_2f2f2f, and both branches are set so a recycled row drops
            // its previous color.
            if (bloodOxygenEntity.getIsOxygenNormal() == 1) {
                holder.tv_oxygen.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
            }else {
                holder.tv_oxygen.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
            }

            if (bloodOxygenEntity.getIsRateNormal() == 1) {
                holder.tv_rate.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
            }else {
                holder.tv_rate.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
            }
            // The date is cut to its first eleven characters. A shorter string throws
            // StringIndexOutOfBoundsException.
            holder.tv_date.setText(bloodOxygenEntity.getDate().substring(0,11));
            // String.valueOf prints each number in Java's default text form with no fixed number
            // of decimals, unlike the two-decimal glucose list.
            holder.tv_oxygen.setText(String.valueOf(bloodOxygenEntity.getOxygen()));
            holder.tv_rate.setText(String.valueOf(bloodOxygenEntity.getRate()));

            return convertView;
        }
    }

    /**
     * This holder caches the date, oxygen and rate views of one row and is stored as that row
     * view's tag.
     */
    public final class ViewHolder {
        public TextView tv_date;
        public TextView tv_oxygen;
        public TextView tv_rate;
    }
}
