/**
 * Sets the package namespace and qualifies local elements, matching ObjectFactory's QNames.
 */
@XmlSchema(namespace = "http://service.update.license.dalvotix.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.dalvotix.license.update.service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
