package com.galvofen.wsf.engine.jmx;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

import java.util.StringTokenizer;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.springframework.jmx.export.naming.ObjectNamingStrategy;
import org.springframework.jmx.support.ObjectNameManager;
import org.springframework.util.ClassUtils;

/**
 * Websphere aware version of the spring default naming strategy that is capable of introspecting WAS to discover proper
 * cell, node, and process names.
 */
public class WebsphereNamingStrategy implements ObjectNamingStrategy {

  private String _domainName;
  private String _cellName;
  private String _nodeName;
  private String _processName;

  /**
   * Will introspect WAS for all the necessary mbean server names and allow the type and name properties to be
   * supplied by getObjectName
   */
  public WebsphereNamingStrategy() {
    super();
    // Construction needs a reachable WebSphere admin service. The setters below can override the
    // discovered values afterwards.
    AdminService adminService = AdminServiceFactory.getAdminService();
    _cellName = adminService.getCellName();
    _domainName = adminService.getDefaultDomain();
    _nodeName = adminService.getNodeName();
    _processName = adminService.getProcessName();
  }

  /**
   * {@inheritDoc}
   */
  public ObjectName getObjectName(Object bean, String beanKey) throws MalformedObjectNameException {
    // Builds "<domain>:cell=..,name=..,type=..,node=..,process=..". For example, the key
    // "com.galvofen.wsf:name=ResultCache" gives the domain "com.galvofen.wsf" and the name
    // "ResultCache".
    StringBuffer objectNameString = new StringBuffer();

    // The domain comes from the bean key, not from _domainName, so setDomainName does not change
    // the result.
    objectNameString.append(getDomainNameProperty(beanKey));
    objectNameString.append(":cell=");
    objectNameString.append(_cellName);
    objectNameString.append(",name=");
    objectNameString.append(getNameProperty(beanKey));
    objectNameString.append(",type=");
    // For an EngineConfiguration bean, this gives "type=EngineConfiguration".
    objectNameString.append(ClassUtils.getShortName(bean.getClass()));
    objectNameString.append(",node=");
    objectNameString.append(_nodeName);
    objectNameString.append(",process=");
    objectNameString.append(_processName);

    return ObjectNameManager.getInstance(objectNameString.toString());
  }

  public String getCellName() {
    return _cellName;
  }

  public void setCellName(String cellName) {
    _cellName = cellName;
  }

  public String getDomainName() {
    return _domainName;
  }

  public void setDomainName(String domainName) {
    _domainName = domainName;
  }

  public String getNodeName() {
    return _nodeName;
  }

  public void setNodeName(String nodeName) {
    _nodeName = nodeName;
  }

  public String getProcessName() {
    return _processName;
  }

  public void setProcessName(String processName) {
    _processName = processName;
  }

  private String getDomainNameProperty(String beanKey) {
    StringTokenizer tokenizer = new StringTokenizer(beanKey, ":,=");
    // Returns the text before the first ':', ',' or '='. A key with no delimiter is returned
    // whole, and an empty key throws NoSuchElementException.
    return tokenizer.nextToken();
  }

  /**
   * Takes the last token, so the key is expected to end with one name=value pair; "d:name=X" gives
   * "X". An empty key returns null.
   */
  private String getNameProperty(String beanKey) {
    StringTokenizer tokenizer = new StringTokenizer(beanKey, ":,=");
    String nameProperty = null;
    while (tokenizer.hasMoreElements()) {
      nameProperty = tokenizer.nextToken();
    }
    return nameProperty;
  }
}
