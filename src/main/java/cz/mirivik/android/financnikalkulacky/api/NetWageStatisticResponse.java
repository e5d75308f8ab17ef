/*
 * Wage statistics for one region as Gson maps it. It holds the id, name, period type and start
 * date, lists of average and median wages, and sub-regions with their own figures. Every field
 * carries @Expose, so a Gson limited to exposed fields still reads all of them.
 */
package cz.mirivik.android.financnikalkulacky.api;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NetWageStatisticResponse {
	/**
	 * Integer rather than int, so an absent id reads as null instead of 0.
	 */
	@Expose
	Integer regionID;// ID regionu
	@Expose
	String name;// Nazev regionu
	@Expose
	String periodType;// Typ periody - mesic / rok
	@Expose
	String dateFrom;// Data od
	@Expose
	List<Integer> averageWages;// Prumerne hruby plat regionu
	@Expose
	List<NetWageStatisticsRegion> regions;
	/**
	 * Median wages sit beside averageWages; nothing here ties the two lists to the same length.
	 */
	@Expose
	List<Integer> medianWages;

	public Integer getRegionID() {
		return regionID;
	}

	public String getName() {
		return name;
	}

	public String getPeriodType() {
		return periodType;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public List<Integer> getAverageWages() {
		return averageWages;
	}

	public List<NetWageStatisticsRegion> getRegions() {
		return regions;
	}

	public void setRegionID(Integer regionID) {
		this.regionID = regionID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setAverageWages(List<Integer> averageWages) {
		this.averageWages = averageWages;
	}

	public void setRegions(List<NetWageStatisticsRegion> regions) {
		this.regions = regions;
	}

	public List<Integer> getMedianWages() {
		return medianWages;
	}

	public void setMedianWages(List<Integer> medianWages) {
		this.medianWages = medianWages;
	}

}
