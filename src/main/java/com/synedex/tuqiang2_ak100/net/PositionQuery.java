/*
 * Sends one lookup for a coordinate pair and passes the raw response text, through
 * PositionRequestCallback, to listener.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public final class PositionQuery
{
  PositionListener listener;
  HttpTask request = null;
  private double lng;
  private double lat;
  private String mapType = "";
  private int zoom;

  public PositionQuery(double lng, double lat, String mapType, PositionListener listener)
  {
    this.listener = listener;
    this.lng = lng;
    this.lat = lat;
    // Always 100; it is sent as the third number in the query.
    this.zoom = 100;
    this.mapType = mapType;
  }

  private void cancelRequest()
  {
    if (this.request != null)
    {
      Logger.log("Position cancle");
      this.request.clearListener();
      this.request = null;
    }
  }

  public final void start()
  {
    Logger.log("Position start");
    Logger.log("Position sendData");
    cancelRequest();
    // lng, lat and zoom are joined with commas in that order, using Java's default text form for
    // doubles.
    String urlstring = "http://geo.tracking.example/o.jsp?i=" + this.lng + "," + this.lat + "," + this.zoom;
    Map params = new HashMap();
    // An empty mapType leaves out the map parameter.
    if (!this.mapType.equals("")) {
        params.put("map", this.mapType);
    }
    this.request = new HttpTask(urlstring, HttpMethod.GET, params, new PositionRequestCallback(this));
    this.request.start();
  }

  public final void stop()
  {
    Logger.log("Position stop");
    cancelRequest();
  }
}
