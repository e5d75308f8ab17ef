/*
 * Holds the average and median net wage for one month, quarter or year, with the period's start
 * date, and formats period labels. The static part shares one process-wide cache of wage lists
 * keyed by district id. getRequest builds the query, and transformAndCacheData turns the response
 * into one list for the whole country and one per region. It walks a calendar forward one period
 * per list entry, so entries line up with consecutive periods.
 */
package cz.mirivik.android.financnikalkulacky.model;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.api.NetWageStatisitcRequst;
import cz.mirivik.android.financnikalkulacky.api.NetWageStatisticResponse;
import cz.mirivik.android.financnikalkulacky.api.NetWageStatisticsRegion;
import cz.mirivik.android.financnikalkulacky.ui.MapCZDistrictCliableManager.District;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NetWageData {
    private double _averageNetWage;
    private double _medianNetWage;
    private PeriodType _periodType;
    private Calendar _periodStartDate;
	
    public enum PeriodType{
    	Month,
    	Quater,
    	Year
    }
    
    public double getAverageNetWage() {
		return _averageNetWage;
	}
    
	public double getMedianNetWage() {
		return _medianNetWage;
	}
	
	public PeriodType getPeriodType() {
		return _periodType;
	}
	
	public Calendar getPeriodStartDate() {
		return _periodStartDate;
	}
	
	public void setAverageNetWage(double averageNetWage) {
		this._averageNetWage = averageNetWage;
	}
	
	public void setMedianNetWage(double medianNetWage) {
		this._medianNetWage = medianNetWage;
	}
	
	public void setPeriodType(PeriodType periodType) {
		this._periodType = periodType;
	}
	
	public void setPeriodStartDate(Calendar periodStartDate) {
		this._periodStartDate = periodStartDate;
	}
	
	public String getPeriodLabel(boolean shortest){
		// All three constants return here, so none of them reaches the empty string; a null period
		// type throws NullPointerException at the switch.
		switch(_periodType){
			case Month:
				return getMonthPeriodLabel(shortest);
			case Quater:
				return getQuaterPeriodLabel(shortest);
			case Year:
				return getYearPeriodLabel();
		}
		
		return "";
	}

	private String getMonthPeriodLabel(boolean shortPeriod){
		// Calendar.MONTH counts from 0, so 1 is added. Month value 2 gives "3", or "3/" plus the
		// year in the long form.
		int iMonth = _periodStartDate.get(Calendar.MONTH) + 1;
		String period = "";
		if(shortPeriod) period = String.valueOf(iMonth);
		else period =  String.valueOf(iMonth) + "/" + _periodStartDate.get(Calendar.YEAR);
		return period;
	}
	
	private String getQuaterPeriodLabel(boolean shortPeriod){
		int iMonth = _periodStartDate.get(Calendar.MONTH) + 1;
		String period = "Q";
		
		// Months 1–3 give Q1, 4–6 Q2 and 7–9 Q3, and the rest Q4. Month 8 gives "Q3".
		if (iMonth < 4) period += "1";
		else if (iMonth < 7) period += "2";
		else if (iMonth < 10) period += "3";
		else period += "4";
		
		if(!shortPeriod) period+=  "/" + _periodStartDate.get(Calendar.YEAR);
		
		return period;
	}
	
	private String getYearPeriodLabel(){
		return String.valueOf(_periodStartDate.get(Calendar.YEAR));
	}
	
	/**
	 * The map is created on first add and lives for the process. A second add for the same
	 * district id replaces the earlier list.
	 */
	private static HashMap<Integer, ArrayList<NetWageData>> _cashedWageData;
	
	public static void addCashData(District district, ArrayList<NetWageData> netWageData){
		if(_cashedWageData == null)
			_cashedWageData = new HashMap<Integer, ArrayList<NetWageData>>();
		
		_cashedWageData.put(district.getId(), netWageData);
	}
	
	public static ArrayList<NetWageData> getDataIfCashed(District district){
		if(_cashedWageData == null)
			return null;
		
		// Returns null both before anything has been cached and when this district has no entry.
		return _cashedWageData.get(district.getId());
	}
	
	public static NetWageStatisitcRequst getRequest(PeriodType periodType, Calendar startDate){
		NetWageStatisitcRequst netWageRequest = new NetWageStatisitcRequst();
		// The period strings sent here must match the ones transformAndCacheData parses back.
		netWageRequest.setDataFor("from");
		
    	switch(periodType){
    		case Year:
    			netWageRequest.setPeriodType("year");
    			break;
    		case Quater:
    			netWageRequest.setPeriodType("quater");
    			break;
    		case Month:
    			netWageRequest.setPeriodType("month");
    			break;
    	}
    	
    	SimpleDateFormat formatter = new SimpleDateFormat(Constants.DATE_FORMAT);
    	netWageRequest.setDateFrom(formatter.format(startDate.getTime()));
		
		return netWageRequest;
	}
	
	public static boolean transformAndCacheData(NetWageStatisticResponse fromResponse){
		try{
			// Any period string other than "month" or "year" is treated as a quarter.
			PeriodType pType = PeriodType.Quater;		
			if(fromResponse.getPeriodType().equals("month"))
				pType = PeriodType.Month;
			else if(fromResponse.getPeriodType().equals("year"))
				pType = PeriodType.Year;
			
			SimpleDateFormat formatter = new SimpleDateFormat(Constants.DATE_FORMAT);
	    	Date date = formatter.parse(fromResponse.getDateFrom());
	    	Calendar mCalFrom = Calendar.getInstance();
	    	mCalFrom.setTimeInMillis(date.getTime());
	    			    	
	    	ArrayList<NetWageData> netWageData = new ArrayList<NetWageData>();
	    	// Working on a copy keeps mCalFrom at the start date, so every region loop can restart
	    	// from it.
	    	Calendar cal = Calendar.getInstance();
	    	cal.setTimeInMillis(mCalFrom.getTimeInMillis());
	    	
	    	NetWageData aData;
	    	for(int i = 0; i < fromResponse.getAverageWages().size(); i++){
	    		aData = new NetWageData(); 
	    		aData.setAverageNetWage(fromResponse.getAverageWages().get(i));
	    		aData.setPeriodType(pType);
	    		aData.setPeriodStartDate(cal);
	    		// Median lists may be shorter than average lists; entries without a median keep 0.
	    		if(i < fromResponse.getMedianWages().size())
	    			aData.setMedianNetWage(fromResponse.getMedianWages().get(i));
	    		
	    		netWageData.add(aData);
	    		// addCalendarByPeriod returns a new Calendar, so the instance stored in aData is
	    		// never moved afterwards.
	    		cal = addCalendarByPeriod(cal, pType);
	    	}
	    	
	    	addCashData(District.CelaCR, netWageData);
			
	    	int iDistr;
			for(NetWageStatisticsRegion region  : fromResponse.getRegions()){
				// This resets the calendar left after the previous loop's last advance, which no
				// entry holds, so earlier entries keep their dates.
				cal.setTimeInMillis(mCalFrom.getTimeInMillis());
		    	netWageData = new ArrayList<NetWageData>();
		    	
				for(int i = 0; i < region.getAverageWages().size(); i++){
		    		aData = new NetWageData();
		    		aData.setAverageNetWage(region.getAverageWages().get(i));
		    		aData.setPeriodType(pType);
		    		aData.setPeriodStartDate(cal);
		    		if(i < region.getMedianWages().size())
		    			aData.setMedianNetWage(region.getMedianWages().get(i));
		    		
		    		netWageData.add(aData);
		    		cal = addCalendarByPeriod(cal, pType);
		    	}
				
				iDistr = region.getRegionID();
				// The region id indexes District.values() directly. An id out of range throws, and
				// this returns false with the national list and earlier regions already cached.
				addCashData(District.values()[iDistr], netWageData);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Leaves the input untouched. Calendar.add carries into the year, so a December start plus one
	 * month gives January of the next year.
	 */
	private static Calendar addCalendarByPeriod(Calendar cal ,PeriodType period){
		Calendar retCal = Calendar.getInstance();
		retCal.setTimeInMillis(cal.getTimeInMillis());		
		
		switch(period){
			case Year:
				retCal.add(Calendar.YEAR, 1);
				break;
			case Quater:
				retCal.add(Calendar.MONTH, 3);
				break;
			case Month:
				retCal.add(Calendar.MONTH, 1);
				break;
	    	}
		
		return retCal;
	}
	
}
