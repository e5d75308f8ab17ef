/*
 * Holds the calculation catalogue, a version string plus a list of sections, parsed by Gson and
 * kept as one static instance shared by the app. It is filled either from the stored internal file
 * or from fresh JSON content. Fresh content is also written to that file, so a later load from
 * file sees it.
 */
package cz.mirivik.android.financnikalkulacky.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.mirivik.android.financnikalkulacky.util.FileUtils;

import java.util.List;

/**
 *Information which calculations are avaliable and what could be display in application
 */
public class AllCalculationInfo {
    private static final String FAQ_FILE_NAME = "faq.json";
    String ver;
    List<SectionInfo> sections;

    private static final Gson gson = new GsonBuilder().create();


    public String getVer() {
        return ver;
    }

    public List<SectionInfo> getSections() {
        return sections;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setSections(List<SectionInfo> sections) {
        this.sections = sections;
    }

    /**
     * Null until one of the two load methods runs; getActualInfo returns it unchanged.
     */
    private static AllCalculationInfo _actualUsedInfo = null;

    public static AllCalculationInfo getActualInfo(){
        return _actualUsedInfo;
    }

    /**
     * Returns the first section whose name equals sectionName, or null if none matches. A section
     * with a null name throws here.
     */
    public SectionInfo getSection(String sectionName){
        for(SectionInfo si : getSections()){
            if(si.getName().equals(sectionName)) {
                return si;
            }
        }
        return null;
    }

    /**
     * Sections with a null id are skipped, and the Integer is unboxed only after that check.
     */
    public SectionInfo getSectionById(int id){
        for(SectionInfo si : getSections()){
            if(si.getId() != null && si.getId() == id) {
                return si;
            }
        }
        return null;
    }

    public static void loadUsedInfoFromFile(Context context){
        _actualUsedInfo = createInfoFromJsonString(FileUtils.loadFileInternal(context,FAQ_FILE_NAME));
    }

    /**
     * Parsing happens before saving, so if Gson throws on bad JSON the file keeps its previous
     * content.
     */
    public static void useActualDataAndSaveIt(Context context, String jsonContent){
        _actualUsedInfo = createInfoFromJsonString(jsonContent);
        FileUtils.saveFileInternal(context,FAQ_FILE_NAME,jsonContent);
    }

    private static AllCalculationInfo createInfoFromJsonString(String jsonContent){
        // Gson returns null for null input, which leaves the shared info null.
        return gson.fromJson(jsonContent, AllCalculationInfo.class);
    }



}
