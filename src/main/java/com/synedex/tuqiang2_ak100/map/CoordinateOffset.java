/*
 * Caches the difference between a WGS84 position and its Baidu-converted form, and applies it to
 * later positions. queryOffset refreshes the difference through the map library at most once every
 * 20 seconds. applyOffset and removeOffset subtract it, and resetQueryTime lets the next query run
 * at once.
 */
package com.synedex.tuqiang2_ak100.map;

import android.location.Location;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.synedex.tuqiang2_ak100.ECarApp;
import com.synedex.tuqiang2_ak100.utils.LogTag;

final public class CoordinateOffset {

	private double lonOffset;//经度偏差
	private double latOffset;//纬度的偏差

	private long lastQueryTime;
	//地图加偏差的间隔 20s
	private final int minQueryInterval = 20*1000;

	public CoordinateOffset(){
		lonOffset = 0;
		latOffset = 0;

		lastQueryTime = 0;
	}

	private static void log(String msg){
		ECarApp.getInstance().getLogger().write(LogTag.MapAdjust, msg);
	}


	public final Location applyOffset(Location location){
		if(location==null){
			return null;
		}

		//经纬度都减去偏差
		Location newlocation = new Location(location);
		newlocation.setLongitude(location.getLongitude()-lonOffset);
		newlocation.setLatitude(location.getLatitude()-latOffset);
		return newlocation;
	}

	public final void resetQueryTime(){
		lastQueryTime = 0;
	}


	public final boolean queryOffset(double lon,double lat){
		log("queryOffset->lon:"+lon+", lat:"+lat);
		long curTime = System.currentTimeMillis();
		// Because of abs, a clock that moves backwards also counts as too soon.
		if(Math.abs(curTime-lastQueryTime)<minQueryInterval){
			log("queryOffset->Query tnterval too short.");
			return false;
		}else{
			lastQueryTime = curTime;
		}

		// Degrees become truncated integer microdegrees, the unit GeoPoint takes; for example 22.5
		// becomes 22500000.
		int srcLon = (int) (lon*1E6);
		int srcLat = (int) (lat*1E6);

		GeoPoint point = new GeoPoint(srcLat,srcLon);
		GeoPoint desPoint = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(point));
		if(desPoint==null){
			// With zero offsets, applyOffset and removeOffset return positions unchanged.
			lonOffset = 0;
			latOffset = 0;
			ECarApp.getInstance().getLogger().record(LogTag.MapAdjust, "QueryOffset->CoordinateConvert.bundleDecode return null;");
			return false;
		}

		//偏差值=原始坐标-转换后坐标
		double desLon = desPoint.getLongitudeE6();
		// Subtracting this offset gives the converted value: a source of 116400000 converted to
		// 116412345 gives -0.012345, and 116.4 minus that is 116.412345.
		lonOffset = (srcLon-desLon)/1E6;

		double desLat = desPoint.getLatitudeE6();
		latOffset = (srcLat-desLat)/1E6;

		log("queryOffset->mLonOffset:"+lonOffset+", mLatOffset:"+latOffset);
		return false;

	}
	final public double[] removeOffset(double lon, double lat)
	{
		double[] ret = new double[2]; 
		ret[0] = (lon-lonOffset);
		ret[1] = (lat-latOffset);
		return ret;
	}
}
