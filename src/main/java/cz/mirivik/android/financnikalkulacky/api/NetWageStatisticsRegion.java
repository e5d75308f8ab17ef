/*
 * One sub-region entry inside a wage statistics response, with its id, name and lists of average
 * and median wages, all exposed to Gson.
 */
package cz.mirivik.android.financnikalkulacky.api;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NetWageStatisticsRegion {
	/**
	 * Primitive int, so a region without an id in the JSON reads as 0, unlike the nullable Integer
	 * in NetWageStatisticResponse.
	 */
	@Expose
	int regionID;
	@Expose
	String name;
	@Expose
	List<Integer> averageWages;
	@Expose
	List<Integer> medianWages;

	public int getRegionID() {
		return regionID;
	}

	public String getName() {
		return name;
	}

	public List<Integer> getAverageWages() {
		return averageWages;
	}

	public void setRegionID(int regionID) {
		this.regionID = regionID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAverageWages(List<Integer> averageWages) {
		this.averageWages = averageWages;
	}

	public List<Integer> getMedianWages() {
		return medianWages;
	}

	public void setMedianWages(List<Integer> medianWages) {
		this.medianWages = medianWages;
	}
}
