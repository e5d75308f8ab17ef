/*
 * Downloads average-wage statistics as JSON and passes the parsed result to a single listener. The
 * constructor fixes the request URL and attaches an inner listener to the downloader. downloadData
 * then starts the request. The inner listener parses the result, or forwards the error, to
 * whatever WageDownloadListener is set when the callback fires.
 */
package cz.mirivik.android.financnikalkulacky.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.mirivik.android.financnikalkulacky.api.NetWageStatisticResponse;

import java.util.Calendar;

public class NetWageStatsChecker {

  private static final String PART_NET_WAGE_STATS_URL = "https://www.vypocet.cz/api/average-wages?periodType=month&dataFor=from&dateFrom=";

  private static final Gson gson = new GsonBuilder().create();

  private WageDownloadListener _listener;

  HttpAsyncDownloader _downloader;

  public NetWageStatsChecker() {
    // The URL is built once here, including its start date, so a long-lived instance keeps the
    // month it was created in.
    _downloader = new HttpAsyncDownloader(getCompletedNetWageStatsUrl());
    _downloader.setListener(new WageStatsDataDownloadListener());
  }

  public void setWageDownloadListener(WageDownloadListener listener) {
    _listener = listener;
  }

  public void downloadData() {
    _downloader.execute();
  }

  private String getCompletedNetWageStatsUrl() {

    Calendar cal = Calendar.getInstance();

    // First day of the current month, two years back.
    String dateFrom = new StringBuilder()
        .append(1)
        .append(".")
        .append((cal.get(Calendar.MONTH) + 1))
        .append(".")
        .append((cal.get(Calendar.YEAR) - 2))
        .toString();

    // The month is not zero-padded: Calendar.MONTH 0 (January) gives "1.1." followed by the
    // current year minus two.
    return PART_NET_WAGE_STATS_URL + dateFrom;
  }

  class WageStatsDataDownloadListener implements HttpAsyncDownloader.HttpDownloadListener {

    @Override
    public void onDownloadComplet(String value) {

      // With no listener set, the response is neither parsed nor reported, and JSON parse errors
      // are not caught here.
      if (_listener != null) {
        NetWageStatisticResponse response =
            gson.fromJson(value, NetWageStatisticResponse.class);

        _listener.downloadCompleted(response);
      }
    }

    @Override
    public void onDownloadErr(String msg) {

      if (_listener != null) {
        _listener.downloadFailed(msg);
      }
    }
  }

  public interface WageDownloadListener {

    void downloadCompleted(NetWageStatisticResponse response);
    void downloadFailed(String msg);
  }
}
