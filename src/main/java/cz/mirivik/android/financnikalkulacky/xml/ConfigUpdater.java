package cz.mirivik.android.financnikalkulacky.xml;

import java.util.ArrayList;
import java.util.List;

public class ConfigUpdater {
  private List<XMLConfig> list = new ArrayList<>();

  /**
   * Zaregistruje novou konfiguraci.
   *
   * @param xml target config
   */
  public void register(XMLConfig xml) {
    list.add(xml);
  }

  /**
   * Zaregistruje nove konfigurace.
   *
   * @param list target configs
   */
  public void register(List<XMLConfig> list) {
    this.list.addAll(list);
  }

  /**
   * Zaktualizuje zadane configy.
   *
   * @return true pokud se vec zdari
   */
  public boolean update() {
    // Nothing registered counts as failure.
    if (list == null || list.isEmpty()) {
      return false;
    } else {
      boolean ret = true;
      for (XMLConfig xmlc : list) {
        // &= does not short-circuit, so every config is updated even after one fails; the result
        // is true only if all succeed.
        ret &= xmlc.update();
      }
      return ret;
    }
  }
}
