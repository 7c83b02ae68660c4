package com.privavik.pulse2.model;

import com.privavik.pulse2.model.util.IFilterable;

import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * This class encapsulates a named capability of a {@link RealmSoftware}.
 */
@Entity
@OptimisticLocking
public class RealmSoftwareRequiredCapability implements IFilterable {

  @Embedded
  private MetaData dataXML;

  private String filter;

  @Id
  @GeneratedValue(generator = "REALMSOFTWAREREQUIREDCAPABILITY")
  @TableGenerator(name = "REALMSOFTWAREREQUIREDCAPABILITY", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMSOFTWAREREQUIREDCAPABILITY_VAL")
  @Column(name = "ID")
  private int id;

  private boolean multiple;

  private String name;

  private String namespace;

  private boolean optional;

  @Column(name = "VERSIONRANGE")
  private String range;

  @Version
  private int revision;

  /**
   * Selectors are kept as one comma-joined string; see getSelectors and setSelectors.
   */
  private String selectorsString;

  /**
   * Owning side of RealmSoftware.requiredCapabilities. The link is not updatable, so moving a
   * capability to another software after insert is not written. A new software is persisted
   * together with the capability.
   */
  @ManyToOne(cascade = CascadeType.PERSIST)
  @JoinColumn(updatable=false, nullable=true, insertable=true)
  private RealmSoftware software;


  private static final String SELECTOR_SEPARATOR = ",";

  public MetaData getDataXML() {
    return dataXML;
  }


  /**
   * Returns the filter
   * 
   * @return filter
   */
  public String getFilter() {
    return filter;
  }


  /**
   * Returns the DB-ID
   * 
   * @return DB-ID
   */
  public int getId() {
    return id;
  }


  /**
   * Returns the capability name
   * 
   * @return capability name
   */
  public String getName() {
    return name;
  }


  /**
   * Returns the capability namespace
   * 
   * @return capability namespace
   */
  public String getNamespace() {
    return namespace;
  }


  /**
   * Returns the version range
   * 
   * @return version range
   */
  public String getRange() {
    return range;
  }


  /**
   * Returns the revision
   * 
   * @return revision
   */
  public int getRevision() {
    return revision;
  }


  /**
   * Returns all the selectors
   * 
   * @return all selectors
   */
  @ComputedAccessor
  public Set<String> getSelectors() {
    // A TreeSet, so the result is sorted and has no duplicates, e.g. "b,a,a" gives [a, b]. An
    // inner empty segment as in "a,,b" adds "".
    Set<String> selectors = new TreeSet<String>();
    // A null or empty string gives an empty set, never null.
    if (selectorsString != null && selectorsString.length() > 0) {
      for (String selector : selectorsString.split(SELECTOR_SEPARATOR)) {
        selectors.add(selector);
      }
    }
    return selectors;
  }


  /**
   * Returns the selector string
   * 
   * @return selectors string
   */
  public String getSelectorsString() {
    return selectorsString;
  }


  /**
   * Returns the software this capability belongs to
   * 
   * @return owning software
   */
  public RealmSoftware getSoftware() {
    return software;
  }


  /**
   * Returns the multiple flag
   * 
   * @return multiple flag
   */
  public boolean isMultiple() {
    return multiple;
  }


  /**
   * Returns the optional indicator used at installation time
   * @return true if capability is optional on installation
   */
  public boolean isOptional() {
    return optional;
  }


  /**
   * Sets the DataXML field
   * 
   * @param dataXML
   *          meta-data store
   */
  public void setDataXML(MetaData dataXML) {
    this.dataXML = dataXML;
  }


  /**
   * Sets the filter
   * 
   * @param filter
   *          filter
   */
  public void setFilter(String filter) {
    this.filter = filter;
  }


  /**
   * Sets the multiple flag
   * 
   * @param multiple
   *          multiple flag
   */
  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }


  /**
   * Sets the capability name
   * @param name capability name
   */
  public void setName(String name) {
    this.name = name;
  }


  /**
   * Sets the capability namespace
   * @param namespace namespace
   */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }


  /**
   * Marks if the capability is optional at installation time
   * @param onOff true if optional 
   */
  public void setOptional(boolean onOff) {
    this.optional = onOff;
  }


  /**
   * Sets the version range
   * 
   * @param range
   *          version range
   */
  public void setRange(String range) {
    this.range = range;
  }


  /**
   * Sets the revision
   * 
   * @param revision
   *          revision
   */
  public void setRevision(int revision) {
    this.revision = revision;
  }


  /**
   * Sets the selectors
   * 
   * @param selectors
   *          selectors
   */
  @ComputedAccessor
  public void setSelectors(Set<String> selectors) {
    // selectors must not be null. An empty set stores "", which reads back as an empty set. A
    // selector containing a comma reads back as several selectors.
    StringBuffer sbufSelectors = new StringBuffer();
    for (String sel : selectors) {
      if (sbufSelectors.length() > 0) {
        sbufSelectors.append(SELECTOR_SEPARATOR);
      }
      sbufSelectors.append(sel);
    }
    setSelectorsString(sbufSelectors.toString());
  }


  /**
   * Sets the selector string
   * 
   * @param selectorsString
   *          raw selector strings
   */
  public void setSelectorsString(String selectorsString) {
    this.selectorsString = selectorsString;
  }


  /**
   * Sets the software this capability belongs to
   * 
   * @param software
   *          owning software
   */
  public void setSoftware(RealmSoftware software) {
    this.software = software;
  }


  /*
   * Filtering support
   */

  @ComputedAccessor
  public boolean matchesFilter(String[] filters) {
    // The name is compared as stored, without lower-casing. A null name is treated as "", so only
    // an empty filter array or empty filters match it.
    String name = getName();
    if (name == null) {
      name = "";
    }
    
    boolean matches = true;
    for (String filter : filters) {
      if (name.indexOf(filter) == -1) {
        matches = false;
        break;
      }
    }
    
    return matches;
  }

  
  @ComputedAccessor
  public Realm getRealm() {
    // Null while the capability is not attached to a software.
    RealmSoftware software = getSoftware();
    if (software == null) {
      return null;
    } else {
      return software.getRealm();
    }
  }

}
