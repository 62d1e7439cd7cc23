/*
 * Shows a list of body temperature readings and opens a detail screen for the tapped one. lazyLoad
 * starts getData, which shows a progress dialog and asks the measurement business layer for
 * readings, passing this fragment as the callback. requestSuccess or requestFailed stores the
 * result or the error text and posts a message to viewHandler. The handler closes the dialog and
 * then either binds a new TemperatureAdapter to the list or shows a toast. onItemClick sends the
 * selected entity to TemperatureDataDetailActivity.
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
import com.braredor.hps.entity.BodyTemperatureEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.R;
import com.braredor.hps.mobile.TemperatureDataDetailActivity;

import java.util.List;

/**
 * 
 * @ClassName: TemperatureFragment 
 * @Description: 体温数据界面
 *
 */
public class TemperatureFragment extends BaseFragment implements
		IUIBaseCallBackListener, AdapterView.OnItemClickListener {
	
	private ListView historyListView = null;
	private TemperatureAdapter adapter;
	/**
	 * Created with the fragment and used for every fetch; its replies come back through this
	 * fragment's requestSuccess or requestFailed.
	 */
	private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
	/**
	 * Null until the first successful fetch and replaced, not merged, on each later success; read
	 * by the handler and by onItemClick.
	 */
	private List<BodyTemperatureEntity> temperatureList = null;
	/**
	 * Message codes read by viewHandler's switch; any other code falls through it.
	 */
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_temptrue_data, null);
		initView(view);
		return view;
	}

	private void getData() {
		// The old dialog reference is handed in and the returned one stored, because the handler
		// closes whatever this field holds when a reply arrives.
		dialog = ShowDialogUtil.showProgressDialog(getActivity(),
				dialog, "");
		// User identity and session come from the static ApplicationData fields; the time range
		// and Const.COUNT bound the query.
		RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(ApplicationData.userId,ApplicationData.clientGuid,
				ApplicationData.session, Const.COUNT,DateTimeConverter.getBeginTime(),DateTimeConverter.getEndTime());
		userMeasurementDataBll.fetchBodyTemperature(getActivity(),params, this);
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
		// The cast does not check the element type; a result that is not a List sends no message,
		// so on that path the dialog stays open.
		if (resultEntity instanceof List) {
			temperatureList = (List<BodyTemperatureEntity>) resultEntity;
			// The list is stored before the message is sent, so the handler finds it when it
			// builds the adapter.
			viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		// Cast comes before the null check: a null result falls through to the empty message,
		// while a non-FailedEntity would throw ClassCastException here.
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;
		if (mFailedEntity != null) {
			// A code status of 0 shows no toast.
			if (mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
				// The error text travels in msg.obj and is cast back to String in the handler.
				Message msg = new Message();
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
			// Closed before the activity check, so every reply, including the empty one, dismisses
			// the dialog.
			ShowDialogUtil.closeProgressDialog(dialog);
			// A reply that arrives after the screen has closed finds no activity to show it in.
			if (getActivity() == null) return;
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// Each success builds a fresh adapter instead of refreshing the old one.
				adapter = new TemperatureAdapter(getActivity(), temperatureList);
				historyListView.setAdapter(adapter);
				break;
			case GET_DATA_FAIL:
				String errMessage = (String) msg.obj;
				Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(getActivity(), TemperatureDataDetailActivity.class);
		Bundle bundle = new Bundle();
		// position is the clicked row and indexes the same list the adapter draws from.
		bundle.putSerializable("temperatureEntity", temperatureList.get(position));
		// The entity reaches the detail screen only through this extra, so the reader must use the
		// same key, temperatureEntity.
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	/**
	 * Inner, not static, so getView can call getActivity() for color resources; it keeps the list
	 * reference it was built with.
	 */
	class TemperatureAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<BodyTemperatureEntity> temperatureList;

		public TemperatureAdapter(Context context, List<BodyTemperatureEntity> temperatureList) {
			this.mInflater = LayoutInflater.from(context);
			this.temperatureList = temperatureList;
		}

		@Override
		public int getCount() {

			return temperatureList.size();
		}

		@Override
		public Object getItem(int position) {

			return temperatureList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The id is only the row position; onItemClick works from position alone.
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when the ListView has none to recycle; the holder is stored
			// as the view's tag so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.tempture_data_item, null);
				holder.tv_date = convertView.findViewById(R.id.tv_date);
				holder.tv_temperature = convertView.findViewById(R.id.tv_temprature);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			BodyTemperatureEntity temperatureEntity = temperatureList.get(position);
			// A flag of 1 picks color_ed0405 and any other value picks color_2f2f2f; both branches
			// set a color because a recycled row would otherwise keep the previous row's color.
			if (temperatureEntity.getIsTpUnusuall() == 1) {
				holder.tv_temperature.setTextColor(getActivity().getResources().getColor(R.color.color_ed0405));
			} else {
				holder.tv_temperature.setTextColor(getActivity().getResources().getColor(R.color.color_2f2f2f));
			}
			// Keeps the first 11 characters, so getDate() must return at least 11 characters or
			// substring throws.
			holder.tv_date.setText(temperatureEntity.getDate().substring(0, 11));
			holder.tv_temperature.setText(String.valueOf(temperatureEntity.getVal()));
			
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView tv_temperature;
		public TextView tv_date;
	}

	@Override
	protected void lazyLoad() {
		// The only caller of getData here, so a fetch happens only when BaseFragment triggers
		// lazyLoad.
		getData();
	}
}
