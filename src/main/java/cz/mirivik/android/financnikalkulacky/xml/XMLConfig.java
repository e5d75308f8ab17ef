package cz.mirivik.android.financnikalkulacky.xml;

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

  /**
   * The stored preference XML is tried first, and the built-in defaults only if that fails. If
   * both fail, params stays empty and every getParam returns null.
   */
  public XMLConfig(ConfigType type) {
    this.type = type;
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

      // If the stored value is null, new StringReader(null) throws. That is caught below and makes
      // this return false.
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
          // These are the built-in fallbacks; their element names are the keys callers look up
          // with getParam.
          xmlStr = "<params>\n" +
              "<paramSleva1>2070.0000</paramSleva1>\n" +
              "<paramSleva2>2070.0000</paramSleva2>\n" +
              "<paramSleva3>210.0000</paramSleva3>\n" +
              "<paramSleva4>420.0000</paramSleva4>\n" +
              "<paramSleva5>1345.0000</paramSleva5>\n" +
              "<paramSleva6>335.0000</paramSleva6>\n" +
              "<paramSleva7>1267.0000</paramSleva7>\n" +
              "<paramSleva8>1617.0000</paramSleva8>\n" +
              "<paramSleva9>2017.0000</paramSleva9>\n" +
              "<paramStrop>130796.0000</paramStrop>\n" +
              "<paramProcZamestnanec>0.1100</paramProcZamestnanec>\n" +
              "<paramProcZamestnanecSoc>0.0650</paramProcZamestnanecSoc>\n" +
              "<paramProcZamestnanecZdr>0.0450</paramProcZamestnanecZdr>\n" +
              "<paramProcZamestnavatel>0.3380</paramProcZamestnavatel>\n" +
              "<paramDan>0.1500</paramDan>\n" +
              "<paramMaxDanBonus>60300.0000</paramMaxDanBonus>\n" +
              "<paramSolidarniDan>0.0700</paramSolidarniDan>\n" +
              "<paramDruhyPilir>0.0000</paramDruhyPilir>\n" +
              "<paramDruhyPilirStat>0.0000</paramDruhyPilirStat>\n" +
              "<paramDruhyPilirCelkem>0.0000</paramDruhyPilirCelkem>\n" +
              "<paramSluzebniVuz>0.0100</paramSluzebniVuz>\n" +
              "<paramSluzebniVuzMinimum>1000.0000</paramSluzebniVuzMinimum>\n" +
              "<supergross>1</supergross>\n" +
              "</params>";
        } else if (this.type == XMLConfig.ConfigType.Sickness) {
          xmlStr = "<params>\n" +
              "<param1>190.7500</param1>\n" +
              "<param2>286.1300</param2>\n" +
              "<param3>572.2500</param3>\n" +
              "<param4>1090.0000</param4>\n" +
              "<param5>1635.0000</param5>\n" +
              "<param6>3270.0000</param6>\n" +
              "<procent1>0.9000</procent1>\n" +
              "<procent2>0.6000</procent2>\n" +
              "<procent3>0.3000</procent3>\n" +
              "<procent4>0.9000</procent4>\n" +
              "<procent5>0.6000</procent5>\n" +
              "<procent6>0.3000</procent6>\n" +
              "</params>";
        } else if (this.type == ConfigType.Entrepreneur) {
          xmlStr = "<params>\n" +
              "<paramDan>0.1500</paramDan>\n" +
              "<paramSolidarniDan>0.0700</paramSolidarniDan>\n" +
              "<paramStrop>1000000.0000</paramStrop>\n" +
              "<paramPrumMzda>32700.0000</paramPrumMzda>\n" +
              "<paramMinMzda>13350.0000</paramMinMzda>\n" +
              "<paramSleva1>24840.0000</paramSleva1>\n" +
              "<paramSleva2>24840.0000</paramSleva2>\n" +
              "<paramSleva7>15204.0000</paramSleva7>\n" +
              "<paramSleva8>19404.0000</paramSleva8>\n" +
              "<paramSleva9>24204.0000</paramSleva9>\n" +
              "<paramMaxDanBonus>60300.0000</paramMaxDanBonus>\n" +
              "<paramProcVymer>0.5000</paramProcVymer>\n" +
              "<paramProcZdr>0.1350</paramProcZdr>\n" +
              "<paramProcSoc>0.2920</paramProcSoc>\n" +
              "<feeChildren>0.0000</feeChildren>\n" +
              "</params>";
        } else if (this.type == ConfigType.Pension) {
          xmlStr = "<params>\n" +
              "<basic>2700.0000</basic>\n" +
              "<minimum>770.0000</minimum>\n" +
              "<percentage>1.5000</percentage>\n" +
              "<reduction_a>13191.0000</reduction_a>\n" +
              "<reduction_b>119916.0000</reduction_b>\n" +
              "<year_1986>10.1143</year_1986>\n" +
              "<year_1987>9.9071</year_1987>\n" +
              "<year_1988>9.6862</year_1988>\n" +
              "<year_1989>9.4571</year_1989>\n" +
              "<year_1990>9.1232</year_1990>\n" +
              "<year_1991>7.9058</year_1991>\n" +
              "<year_1992>6.4554</year_1992>\n" +
              "<year_1993>5.1537</year_1993>\n" +
              "<year_1994>4.3473</year_1994>\n" +
              "<year_1995>3.6685</year_1995>\n" +
              "<year_1996>3.0983</year_1996>\n" +
              "<year_1997>2.8028</year_1997>\n" +
              "<year_1998>2.5638</year_1998>\n" +
              "<year_1999>2.3689</year_1999>\n" +
              "<year_2000>2.2223</year_2000>\n" +
              "<year_2001>2.0477</year_2001>\n" +
              "<year_2002>1.9081</year_2002>\n" +
              "<year_2003>1.7878</year_2003>\n" +
              "<year_2004>1.6765</year_2004>\n" +
              "<year_2005>1.5939</year_2005>\n" +
              "<year_2006>1.4952</year_2006>\n" +
              "<year_2007>1.3926</year_2007>\n" +
              "<year_2008>1.2878</year_2008>\n" +
              "<year_2009>1.2444</year_2009>\n" +
              "<year_2010>1.2223</year_2010>\n" +
              "<year_2011>1.1947</year_2011>\n" +
              "<year_2012>1.1574</year_2012>\n" +
              "<year_2013>1.1574</year_2013>\n" +
              "<year_2014>1.1374</year_2014>\n" +
              "<year_2015>1.1040</year_2015>\n" +
              "<year_2016>1.0612</year_2016>\n" +
              "<year_2017>1.0000</year_2017>\n" +
              "</params>";
        }

      }

      SAXBuilder b = new SAXBuilder();
      // stored config comes from the network, do not resolve external entities
      b.setFeature("http://xml.org/sax/features/external-general-entities", false);
      b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = b.build(new StringReader(xmlStr));
      Element docElem = doc.getRootElement();

      // Only direct children of the root become keys; deeper elements are not walked into.
      List<Element> list = docElem.getChildren();

      Map<String,Float> map = new HashMap<>();
      for (Element e : list) {
        String name = e.getName();
        try {

          // Float.valueOf trims surrounding whitespace. Text that is not a number, such as an
          // empty element, is skipped silently and leaves that key absent. A repeated element name
          // keeps its last value.
          Float f = Float.valueOf(e.getValue());
          map.put(name, f);

        } catch (Exception nfe) {
        }
      }
      // params is replaced only after the whole document parsed, so a failed parse leaves the
      // previous values in place.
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

    // Every enum value sets a URL; a null type makes the switch throw NullPointerException.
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

    // null from httpGet counts as a failed download, and nothing is stored.
    if (xml == null) {
      return false;
    }

    // test xml
    Document doc = null;
    // Only well-formedness is checked. A document whose children hold no numbers is still stored
    // and later yields an empty param map.
    try {
      SAXBuilder b = new SAXBuilder();
      // do not resolve external entities in downloaded xml
      b.setFeature("http://xml.org/sax/features/external-general-entities", false);
      b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      doc = b.build(new StringReader(xml));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // An unparseable download is dropped, so the stored copy keeps the last good version.
    if (doc == null) {
      return false;
    }

    // ulozime konfiguraci, ktera se podarila stahnout a otestovat
    if (type == ConfigType.NetWage) {
      // Only the stored string changes; this instance's params are not reparsed, so callers need a
      // new XMLConfig to see new values. NetWage and Sickness push nothing to calculation classes
      // here.
      PreferenceTool.getInstance().setNetWage(xml);

    } else if (type == ConfigType.Sickness) {
      PreferenceTool.getInstance().setSickness(xml);

    } else if (type == ConfigType.Entrepreneur) {
      // The fresh XMLConfig is created after the store so that its constructor reads the string
      // just saved.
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
    // An unknown name returns null, so unboxing the result into a float would throw.
    if (params.containsKey(name)) {
      return params.get(name);
    }
    return null;
  }
}
