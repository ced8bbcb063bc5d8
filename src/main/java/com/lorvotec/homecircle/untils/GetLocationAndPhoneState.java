/*
 * Gathers device, cell and GPS data into static fields that the rest of the app reads directly.
 * loctionAndPhoneState must run first. It stores the Activity and TelephonyManager, registers
 * celllistener, and starts GPS updates whose callbacks in listener write lat, lng and arrcury.
 * GPStype and getOperators read tm, so calling them before that setup fails with a
 * NullPointerException. unregisterListener removes the same two listener instances. isGPS is a
 * second entry point that repeats the GPS part using activity2.
 */
package com.lorvotec.homecircle.untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import java.util.Iterator;

/**
 * All state is static and shared by every caller. isGPS is the only instance method, and it too
 * writes static fields.
 */
public class GetLocationAndPhoneState {

	/**
	 * Holds the last Activity passed to loctionAndPhoneState. runcancel and runmock show their
	 * toasts against it.
	 */
	public static Activity acts;
	public static SharedPreferences sp;
	public static TelephonyManager tm ;

	public static String imei,imsi;
	public static String contextService;
	public static LocationManager loctionManager;
	public static String provider=null;
	public static Location location;
	/**
	 * These read 0 until the first fix arrives, and are reset to 0 when the provider is disabled.
	 */
	public static double lat,lng,arrcury;
	/**
	 * Captured once in loctionAndPhoneState. celllistener branches on this snapshot, not on the
	 * current network type.
	 */
	public static int net_type;
	/**
	 * Hold the GSM cell id and LAC, or the CDMA base station id and network id, depending on the
	 * branch taken in celllistener. Both are 0 when no cell location is available.
	 */
	public static int cid ;
	public static int lac ;
	/**
	 * Reads status through loctionManager, so that field must be assigned before this listener
	 * receives events.
	 */
	public static GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			GpsStatus gpsstatus = loctionManager.getGpsStatus(null);
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:/* 统计卫星数量 */
				Iterable<GpsSatellite> allSatellites = gpsstatus
						.getSatellites();
				Iterator<GpsSatellite> it = allSatellites.iterator();
				int count = 0;
				while (it.hasNext()) {
					it.next();
					count++;
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * A provider-disabled event calls updateWithLocation(null), which zeroes the coordinates.
	 */
	private static final LocationListener listener = new LocationListener() {
		// 定位状态发生改变，执行函数的body代码。
		public void onStatusChanged(String provider, int status, Bundle extras) {
			System.out.println("statusChanged");
		}

		// 定位提供者 enabled，执行函数的body代码。
		public void onProviderEnabled(String provider) {
			System.out.println("Enabled");
		}

		// 定位提供者 disabled，执行函数的body代码。
		public void onProviderDisabled(String provider) {
			System.out.println("Disabled");
			updateWithLocation(null);
		}

		// 系统位置发生改变，执行函数的body代码。
		public void onLocationChanged(Location location) {
			updateWithLocation(location);
		}
	};

	/**
	 * Ignores the location argument and rereads tm.getCellLocation(), choosing the cast from
	 * net_type. If the cast fails, the exception is swallowed and the previous cid and lac remain.
	 */
	public static PhoneStateListener celllistener = new PhoneStateListener() {

	    public void onCellLocationChanged(CellLocation location) {  
	        super.onCellLocationChanged(location);
	        if(
	        		net_type == TelephonyManager.NETWORK_TYPE_GPRS || 
	        		net_type == TelephonyManager.NETWORK_TYPE_EDGE || 
	        		net_type == TelephonyManager.NETWORK_TYPE_HSDPA
	        		)
	        {
	        	try {
	        		// For example, when net_type is NETWORK_TYPE_EDGE this GSM branch runs.
	        		GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();  
	        		if(gcl==null){
	        			cid=0;
	        			lac=0;
	        		}else{
	        		cid=gcl.getCid();  
	        		lac=gcl.getLac();  
	        		}
	        	}catch (ClassCastException e) {
				}
	        }else if(
	        		net_type == TelephonyManager.NETWORK_TYPE_CDMA || 
	        		net_type == TelephonyManager.NETWORK_TYPE_1xRTT || 
	        		net_type == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
	        		net_type == TelephonyManager.NETWORK_TYPE_EVDO_A ||
	        		net_type == TelephonyManager.NETWORK_TYPE_EVDO_B ||
	        		net_type == TelephonyManager.NETWORK_TYPE_EHRPD
	        		)
	        {
	        		try {
	        			// CDMA-family types use the base station id as cid and the network id as
	        			// lac.
	        			CdmaCellLocation gcl = (CdmaCellLocation) tm.getCellLocation();  
		        		if(gcl==null){
		        			cid=0;
		        			lac=0;
		        		}else{
		        		cid=gcl.getBaseStationId();  
		        		lac=gcl.getNetworkId();  
		        		}
						
					} catch (ClassCastException e) {
					}
	        }else{
	        	// Every other network type is treated as GSM.
	        	try {
	        		GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();  
	        		if(gcl==null){
	        			cid=0;
	        			lac=0;
	        		}else{
	        		cid=gcl.getCid();  
	        		lac=gcl.getLac();  
	        		}
	        	}catch (ClassCastException e) {
				}
	        }
	      }
	};
	
	/**
	 * Registers the cell listener and reads the IMEI and network type. If GPS is enabled, it
	 * requests updates every 5000 ms or every 3 m. Otherwise it posts a toast and opens location
	 * settings with request code 0, which the caller receives in onActivityResult.
	 */
	public static  void loctionAndPhoneState(Activity act){
		acts = act;
		sp = acts.getSharedPreferences("UserInfor",Context.MODE_PRIVATE);
		tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(celllistener, PhoneStateListener.LISTEN_CELL_LOCATION);   //  监听
		imei = tm.getDeviceId();
		net_type = tm.getNetworkType();
		contextService = Context.LOCATION_SERVICE;// 通过系统服务，取得LocationManager对象
		loctionManager = (LocationManager) act.getSystemService(contextService);
		if ((loctionManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {// 判断GPS模块是否开启，如果处于开启状态就直接获取信息；
			provider = LocationManager.GPS_PROVIDER;// GPS
			if (provider == null) {
				Toast.makeText(act, "注意：你的GPS未开启，请开启GPS！！！",
						Toast.LENGTH_LONG).show();
				// 返回开启GPS导航设置界面
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				act.startActivityForResult(intent, 0);
			} else {
				// 5秒更新一次，或最小位移变化超过3米更新一次；
				loctionManager.requestLocationUpdates(provider, 5000, 3,
						listener);
				// May be null. This only seeds location and leaves lat and lng untouched until
				// listener fires.
				location = loctionManager.getLastKnownLocation(provider);
			}
		} else {

			// Posted through the static handler, so the toast runs on the looper that handler was
			// created on.
			handler.post(runcancel);
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			act.startActivityForResult(intent, 0);
		}
	}

	/**
	 * A null location maps all three values to 0.
	 */
	private static void updateWithLocation(Location location) {
		if (location != null) {
			// 获取精确位置
			lat = location.getLatitude();// 获取纬度
			lng = location.getLongitude();// 获取经度
			arrcury = location.getAccuracy();// 获取精度信息

		} else {
			lat = 0;
			lng = 0;
			arrcury = 0;
		}
	}

	/**
	 * Clears the cached Location object only. The lat, lng and arrcury values are unchanged.
	 */
	public static void resetGPS() {
		if (location != null) {
			location.reset();
		}
	}
	
	/***
	 * 注销位置监听
	 */
	public static void unregisterListener()  {
		// The null checks allow this to be called before loctionAndPhoneState. Removal works
		// because the same listener instances are passed.
		if (loctionManager != null) {
			loctionManager.removeUpdates(listener);
		} 
		if (tm != null) {
			tm.listen(celllistener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	/**
	 * Handler() binds to the Looper of the thread that loads this class.
	 */
	public static Handler handler = new Handler();
	public static Runnable runcancel= new Runnable()
	{
		public void run()
		{
			Toast.makeText(acts, "注意：你的GPS未开启，请开启GPS！", Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Returns four characters: "00" if GPS is enabled or "01" if not, followed by the operator
	 * code. For example, GPS on with an IMSI starting "46001" gives "0001". A null IMSI gives the
	 * suffix "00".
	 */
	public static String GPStype(Activity act){
		String gpstype,operators;
		String imsi = tm.getSubscriberId();
		
		if (((LocationManager) act
				.getSystemService(contextService))
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 判断GPS模块是否开启
			provider = LocationManager.GPS_PROVIDER;// GPS
			if (provider == null) {
				gpstype = "01";
			} else {
				gpstype = "00";
			}
		} else {
			gpstype = "01";
		}
		// 按IMSI前缀判断运营商
		if (imsi != null) {
			// "46000" or "46002" maps to "02", "46001" maps to "01", and any other non-null IMSI
			// maps to "03".
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			     operators = "02";
			} else if (imsi.startsWith("46001")) {
			     operators = "01";
			} else {
			     operators = "03";
			}
		}else {
			operators="00";
		}
		return gpstype+operators;
	}
	
	/**
	 * Uses the same IMSI mapping as the second half of GPStype, so the two must be kept in step.
	 */
	public static String getOperators(){
		String operators;
		String imsi = tm.getSubscriberId();
		// 按IMSI前缀判断运营商
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			     operators = "02";
			} else if (imsi.startsWith("46001")) {
			     operators = "01";
			} else {
			     operators = "03";
			}
		}else {
			operators="00";
		}
		return operators;
	}
	
	public static Activity activity2;
	public static Runnable runcance2= new Runnable()
	{
		public void run()
		{
			Toast.makeText(activity2, "注意：你的GPS未开启，请开启GPS！", Toast.LENGTH_LONG).show();
		}
	};
	public static Runnable runmock= new Runnable()
	{
		public void run()
		{
			Toast.makeText(acts, "请关闭模拟位置，否则无法使用！", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Reassigns the static loctionManager and contextService. It returns true only when GPS is
	 * enabled and updates were requested. Requesting again with the same listener replaces its
	 * earlier request.
	 */
	public  boolean isGPS(Activity act){
		boolean ifOpen;
		activity2 = act;
		contextService = Context.LOCATION_SERVICE;// 通过系统服务，取得LocationManager对象
		loctionManager = (LocationManager) act.getSystemService(contextService);
		if ((loctionManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {// 判断GPS模块是否开启，如果处于开启状态就直接获取信息；
			provider = LocationManager.GPS_PROVIDER;// GPS
			if (provider == null) {
				Toast.makeText(act, "注意：你的GPS未开启，请开启GPS！！！",	Toast.LENGTH_LONG).show();
					// 返回开启GPS导航设置界面
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					act.startActivityForResult(intent, 0);
					ifOpen = false;
			} else {
				loctionManager.requestLocationUpdates(provider, 5000, 3, listener);
				location = loctionManager.getLastKnownLocation(provider);
				ifOpen = true;
			}
		} else {
			// Uses activity2, which was set above, for the toast.
			handler.post(runcance2);
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			act.startActivityForResult(intent, 0);
			ifOpen = false;
		}
		return ifOpen;
	}
	
	/**
	 * A null setting or "0" means false. Any other value, such as "1", means true.
	 */
	public static boolean isAllowMockLocations(Activity act) {
		String mock = Settings.Secure.getString(act.getContentResolver(),Settings.Secure.ALLOW_MOCK_LOCATION );
		return mock != null && !mock.equals("0");
	}
	
}
