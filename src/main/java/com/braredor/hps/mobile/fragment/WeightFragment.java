/*
 * Lists weight records with height, weight and BMI, and opens a detail screen for the tapped one.
 * lazyLoad calls getData, which shows a progress dialog and requests BMI records through the
 * measurement business layer with this fragment as callback. requestSuccess stores the list, and
 * requestFailed passes on the error text. Both then post to viewHandler, which closes the dialog
 * before it binds a new WeightAdapter or shows a toast. The BMI cell is formatted to two decimals
 * and colored by a flag.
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
import com.braredor.hps.entity.BodyMassIndexEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.R;
import com.braredor.hps.mobile.WeightDataDetailActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * @ClassName: WeightFragment 
 * @Description: 体重数据界面
 *
 */
public class WeightFragment extends BaseFragment implements
		IUIBaseCallBackListener, AdapterView.OnItemClickListener{

	private ListView historyListView = null;
	private WeightAdapter adapter;
	/**
	 * One instance per fragment; its replies return through requestSuccess or requestFailed below.
	 */
	private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
	/**
	 * Null before the first success; each success swaps in a new list that both the handler and
	 * onItemClick read.
	 */
	private List<BodyMassIndexEntity> weightList = null;
	/**
	 * Codes matched by viewHandler's switch; other codes, such as the empty message from
	 * requestFailed, match no case.
	 */
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;
	private ProgressDialog dialog;
	/**
	 * Pattern #.00 always prints two decimals and drops a zero integer part: 22.5 becomes 22.50
	 * and 0.5 becomes .50.
	 */
	DecimalFormat df = new DecimalFormat("#.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weight_data, null);
		initView(view);
		return view;
	}

	private void getData() {
		// The handler later closes the dialog kept in this field, so the returned reference must
		// be stored.
		dialog = ShowDialogUtil.showProgressDialog(getActivity(),
				dialog, "");
		// Session identity comes from ApplicationData; DateTimeConverter and Const.COUNT limit the
		// records asked for.
		RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(ApplicationData.userId,ApplicationData.clientGuid,
				ApplicationData.session, Const.COUNT,DateTimeConverter.getBeginTime(),DateTimeConverter.getEndTime());
		userMeasurementDataBll.fetchBodyMassIndex(getActivity(),params, this);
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
		// The element type is unchecked; a non-List result posts nothing, so on that path the
		// dialog is never closed.
		if (resultEntity instanceof List) {
			weightList = (List<BodyMassIndexEntity>) resultEntity;
			viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		// A null result passes the null check and reaches the empty message; any other type would
		// fail this cast.
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;
		if (mFailedEntity != null) {
			if (mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
				Message msg = new Message();
				// The handler casts msg.obj back to String for the toast.
				msg.what = GET_DATA_FAIL;
				msg.obj =  mFailedEntity.getMessage();
				viewHandler.sendMessage(msg);
				return;
			}
		}
		// Null or code 0: this empty message only closes the dialog.
		viewHandler.sendEmptyMessage(0);
	}
	/**
	 * 接收failed 和 succ事件
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, before the activity check, so the dialog closes even when
			// nothing else is shown.
			ShowDialogUtil.closeProgressDialog(dialog);
			// A reply that arrives after the screen has closed finds no activity to show it in.
			if (getActivity() == null) return;
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// A new adapter is bound on each success rather than updating the previous one.
				adapter = new WeightAdapter(getActivity(), weightList);
				historyListView.setAdapter(adapter);
				break;
			case GET_DATA_FAIL:
				String errMessage = (String) msg.obj;
				Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(getActivity(), WeightDataDetailActivity.class);
		Bundle bundle = new Bundle();
		// position is the row, used to index weightList directly.
		bundle.putSerializable("weightEntity", weightList.get(position));
		// Passed under the key weightEntity, which the detail screen must read back with the same
		// key.
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	/**
	 * Inner class so getView can reach getActivity() and the shared df formatter; it holds the
	 * list it was given at construction.
	 */
	class WeightAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<BodyMassIndexEntity> weightList;

		public WeightAdapter(Context context, List<BodyMassIndexEntity> weightList) {
			this.mInflater = LayoutInflater.from(context);
			this.weightList = weightList;
		}

		@Override
		public int getCount() {

			return weightList.size();
		}

		@Override
		public Object getItem(int position) {

			return weightList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Returns the row position as its id.
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates only when there is no view to recycle; the tag carries the ViewHolder so a
			// recycled row reuses its four looked-up TextViews.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.weight_data_item, null);
				holder.tv_date = convertView.findViewById(R.id.tv_date);
				holder.tv_height = convertView.findViewById(R.id.tv_height);
				holder.tv_weight = convertView.findViewById(R.id.tv_weight);
				holder.tv_bmi = convertView.findViewById(R.id.tv_bmi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			BodyMassIndexEntity weightEntity = weightList.get(position);
			// A p1 value of 1 colors the BMI with color_ed0405, any other value with color_2f2f2f;
			// setting the color in both branches resets recycled rows.
			if (weightEntity.getP1() == 1) {
				holder.tv_bmi.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
			} else {
				holder.tv_bmi.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
			}
			
			// Takes the first 11 characters, so getDate() needs at least that many or substring
			// throws.
			holder.tv_date.setText(weightEntity.getDate().substring(0, 11));
			holder.tv_height.setText(String.valueOf(weightEntity.getHeight()));
			holder.tv_weight.setText(String.valueOf(weightEntity.getWeight()));
			// Only BMI goes through df; height and weight print with String.valueOf, so they have
			// no fixed number of decimals.
			holder.tv_bmi.setText(df.format(weightEntity.getVal()));
			
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView tv_date;
		public TextView tv_height;
		public TextView tv_weight;
		public TextView tv_bmi;
	}

	@Override
	protected void lazyLoad() {
		// The only call to getData here, so data loads only when lazyLoad is triggered.
		getData();
	}
}
