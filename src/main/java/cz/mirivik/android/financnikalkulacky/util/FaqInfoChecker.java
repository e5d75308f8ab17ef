package cz.mirivik.android.financnikalkulacky.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.mirivik.android.financnikalkulacky.api.AllCalculationInfo;
import cz.mirivik.android.financnikalkulacky.api.FaqVersion;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Řeší stahování nejnovější FAQ podle verze oproti aktuálně používané.
 *
 * Pokud se nepodaří stáhnout info co je nového/aktuálního, tak se použije uložená FAQ/info. Pokud
 * je i ta prázdná, tak se FAQ a info loadne z webu. A zase se uloží.
 */

public class FaqInfoChecker {
	private static final String FAQ_VERSION_URL = "https://calc.example/api/doc-ver";
	private static final String FAQ_URL = "https://calc.example/api/faq";
	private static final String FAQ_VERSION_FILE_NAME = "faqVersion.txt";

	private static final Gson gson = new GsonBuilder().create();

	private FaqInfoCheckerListener _listener;

	public void setListener(FaqInfoCheckerListener _listener) {
		this._listener = _listener;
	}


	/**
	 * The saved version is read before the request and captured by the callbacks. Every path ends
	 * in fireListener, which calls the listener on the main thread.
	 */
	public void manageNewFaqVersion (final Context context) {
		final String savedFaqVersion = loadSavedFaqVersion(context);
		// An AsyncTask can be executed only once, so each check creates a new downloader.
		HttpAsyncDownloader downloader = new HttpAsyncDownloader(FAQ_VERSION_URL);
		downloader.setListener(new HttpAsyncDownloader.HttpDownloadListener() {
			@Override
			public void onDownloadComplet(String data) {
				FaqVersion faqVer = gson.fromJson(data, FaqVersion.class);
				if (isWebVersionNewer(savedFaqVersion, faqVer.getFaqVer())) {
					// The web version is passed along so that it is saved only after the full FAQ
					// arrives.
					downloadAndSaveWebFaq(context, faqVer.getFaqVer());
				}
				else {
					loadFaqFromFile(context);
				}
			}

			@Override
			public void onDownloadErr(String errorMsg) {
				// Od internetu odpojeno, nebo web není dostupný.
				// Buď ji nemám uloženou a stáhnu ji z webu
				if (savedFaqVersion == null) {
					// With no stored copy there is nothing to fall back on, so the FAQ download is
					// tried anyway. Its version is then taken from the downloaded data.
					downloadAndSaveWebFaq(context, null);
				}
				// Nebo ji mám uloženou a použiju ji
				else {
					loadFaqFromFile(context);
				}
			}
		});
		downloader.execute();
	}

	private String loadSavedFaqVersion (Context context) {
		return FileUtils.loadFileInternal(context, FAQ_VERSION_FILE_NAME);
	}

	/**
	 * Returns true when nothing is saved or the saved stamp can't be parsed, which forces a
	 * refresh. A missing or unparseable web stamp never triggers a download. Only a strictly later
	 * web stamp counts as newer.
	 */
	private boolean isWebVersionNewer (String savedVersion, String webVersion) {
		if (savedVersion == null)
			return true;

		Calendar calSaved = Calendar.getInstance();
		// The pattern expects a timestamp with seconds and a time zone. A new formatter per call
		// avoids sharing a SimpleDateFormat between calls.
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz");
		try {
			calSaved.setTime(sdf.parse(savedVersion));
		} catch (Exception ex) {
			return true;  // Diky jistotě...
		}

		if (webVersion == null)
			return false;

		Calendar calWebver = Calendar.getInstance();
		try {
			calWebver.setTime(sdf.parse(webVersion));
		} catch (Exception ex) {
			return false;
		}
		return calSaved.getTimeInMillis() < calWebver.getTimeInMillis();
	}

	private void downloadAndSaveWebFaq (final Context context, final String downloadingFaqVer) {
		// Stažení FAQ/info, uložení a načtení staženého stavu. Listener.
		HttpAsyncDownloader downloader = new HttpAsyncDownloader(FAQ_URL);
		downloader.setListener(new HttpAsyncDownloader.HttpDownloadListener() {
			@Override
			public void onDownloadComplet(String data) {
				// The data is stored before the version file is written. A failed download keeps
				// the old version, so the next check retries.
				AllCalculationInfo.useActualDataAndSaveIt(context, data);

				// Saves actual Faq version data.
				if (downloadingFaqVer != null)
					saveFaqVerFile(context, downloadingFaqVer);
				else if (AllCalculationInfo.getActualInfo().getVer() != null)
					saveFaqVerFile(context, AllCalculationInfo.getActualInfo().getVer());

				fireListener();
			}

			@Override
			public void onDownloadErr(String errorMsg) {
				// On failure the stored FAQ is used, and if none exists the listener gets
				// faqLoadingFail.
				loadFaqFromFile(context);
			}
		});
		downloader.execute();
	}

	private void saveFaqVerFile (Context context, String version) {
		FileUtils.saveFileInternal(context, FAQ_VERSION_FILE_NAME, version);
	}

	private void loadFaqFromFile (Context context) {
		AllCalculationInfo.loadUsedInfoFromFile(context);
		fireListener();
	}

	private void fireListener () {
		// Success is decided by whether any info is loaded, not by which path was taken.
		if (_listener != null) {
			if (AllCalculationInfo.getActualInfo() != null)
				_listener.faqLoaded();
			else
				_listener.faqLoadingFail();
		}
	}

	public interface FaqInfoCheckerListener {
		public void faqLoaded ();
		public void faqLoadingFail ();
	}
}
