/*
 * Request body for the wage statistics query, with period type, data target and start date as
 * plain strings.
 */
package cz.mirivik.android.financnikalkulacky.api;

import com.google.gson.annotations.Expose;

public class NetWageStatisitcRequst {
	@Expose
	String periodType, dataFor, dateFrom;

	public String getPeriodType() {
		return periodType;
	}

	public String getDataFor() {
		return dataFor;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public void setDataFor(String dataFor) {
		this.dataFor = dataFor;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}
}
