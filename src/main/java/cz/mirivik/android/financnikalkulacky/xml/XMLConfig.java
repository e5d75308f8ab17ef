/*
 * Holds numeric parameters for one calculator type, read from an XML document whose root children
 * map element names to float values. The constructor loads the copy stored in preferences and
 * falls back to the bundled default if that fails. update downloads a fresh copy, checks that it
 * parses and stores it. For the entrepreneur and pension types it also pushes newly parsed
 * parameters into their calculation classes. getParam reads from the map produced by the last
 * successful parse.
 */
package cz.mirivik.android.financnikalkulacky.xml;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.calculs.EntrepreneurCalculation;
import cz.mirivik.android.financnikalkulacky.calculs.PensionCalculation;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.util.HttpUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLConfig {
  public enum ConfigType {NetWage, Sickness, Entrepreneur, Pension}

  private Map<String,Float> params = new HashMap<>();
  private ConfigType type;

  public XMLConfig(ConfigType type) {
    this.type = type;
    // A missing or malformed stored copy makes this first parse return false, so the built-in
    // constant is used instead; if that also fails, params stays empty.
    if (!parse(false)) {
      parse(true);
    }
  }

  /**
   * Parses config xml and stores params.
   *
   * @param fromDefault true pokud chceme parsovat prilozenou defaultni
   * @return true pokud se vec zdari
   */
  public boolean parse(boolean fromDefault) {
    try {

      String xmlStr = null;
      if (!fromDefault) {

        if (this.type == XMLConfig.ConfigType.NetWage) {
          xmlStr = PreferenceTool.getInstance().getNetWage();
        } else if (this.type == XMLConfig.ConfigType.Sickness) {
          xmlStr = PreferenceTool.getInstance().getSickness();
        } else if (this.type == ConfigType.Entrepreneur) {
          xmlStr = PreferenceTool.getInstance().getEntrepreneurConfig();
        } else if (this.type == ConfigType.Pension) {
          xmlStr = PreferenceTool.getInstance().getPensionConfig();
        }

      } else {

        if (this.type == XMLConfig.ConfigType.NetWage) {
          xmlStr = Constants.XML_CONTENT_NET_WAGE;
        } else if (this.type == XMLConfig.ConfigType.Sickness) {
          xmlStr = Constants.XML_CONTENT_SICKNESS;
        } else if (this.type == ConfigType.Entrepreneur) {
          xmlStr = Constants.XML_CONFIG_ENTREPRENEUR;
        } else if (this.type == ConfigType.Pension) {
          xmlStr = Constants.XML_CONTENT_PENSION;
        }

      }

      SAXBuilder b = new SAXBuilder();
      // stored config comes from the network, do not resolve external entities
      b.setFeature("http://xml.org/sax/features/external-general-entities", false);
      b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // A null string, such as a preference never saved, fails here and is caught below like any
      // other parse failure.
      Document doc = b.build(new StringReader(xmlStr));
      Element docElem = doc.getRootElement();

      List<Element> list = docElem.getChildren();

      Map<String,Float> map = new HashMap<>();
      for (Element e : list) {
        String name = e.getName();
        try {

          // Only children whose full text reads as a number are kept, so <rate>15.5</rate> becomes
          // "rate" mapped to 15.5. Other children are skipped, and a repeated name keeps its last
          // value.
          Float f = Float.valueOf(e.getValue());
          map.put(name, f);

        } catch (Exception nfe) {
        }
      }
      // The map is swapped in only after a complete parse, so a failed call leaves the earlier
      // params untouched.
      this.params = map;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Updates config from URL and saves it to preferences.
   *
   * @return true if it succeeds
   */
  public boolean update() {

    String url = "";
    switch (type) {
      case NetWage:
        url = "https://www.vypocet.cz/cista-mzda?xml";
        break;
      case Sickness:
        url = "https://www.vypocet.cz/nemocenska?xml";
        break;
      case Entrepreneur:
        url = "https://www.kalkulackaosvc.cz/?xml";
        break;
      case Pension:
        url = "https://www.vypocet.cz/duchod?xml=";
        break;
    }

    String xml = HttpUtils.httpGet(url);

    // A null body counts as a failed download, and nothing is stored.
    if (xml == null) {
      return false;
    }

    // test xml
    Document doc = null;
    try {
      SAXBuilder b = new SAXBuilder();
      // do not resolve external entities in downloaded xml
      b.setFeature("http://xml.org/sax/features/external-general-entities", false);
      b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // Only well-formedness is tested here; non-numeric elements are dropped later, when the
      // stored copy is parsed.
      doc = b.build(new StringReader(xml));
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (doc == null) {
      return false;
    }

    // ulozime konfiguraci, ktera se podarila stahnout a otestovat
    if (type == ConfigType.NetWage) {
      // Storing does not refresh this instance's params, which change only when parse runs again.
      PreferenceTool.getInstance().setNetWage(xml);

    } else if (type == ConfigType.Sickness) {
      PreferenceTool.getInstance().setSickness(xml);

    } else if (type == ConfigType.Entrepreneur) {
      // The new XMLConfig created below rereads the copy just stored, so the calculation gets the
      // downloaded values at once.
      PreferenceTool.getInstance().setEntrepreneurConfig(xml);
      // pro jistotu zaktualizuji parametry
      EntrepreneurCalculation.updateParamsByConfig(new XMLConfig(ConfigType.Entrepreneur));

    } else if (type == ConfigType.Pension) {
      PreferenceTool.getInstance().setPensionConfig(xml);
      // pro jistotu zaktualizuji parametry
      PensionCalculation.updateParamsByXML(new XMLConfig(ConfigType.Pension));
    }

    return true;
  }

  /**
   * Returns param with given name.
   * @param name of param
   * @return param value
   */
  public Float getParam(String name) {
    // Returns null for unknown names, so callers must check before unboxing.
    if (params.containsKey(name)) {
      return params.get(name);
    }
    return null;
  }
}
