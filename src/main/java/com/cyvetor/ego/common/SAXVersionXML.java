/*
 * Parses an upgrade descriptor with SAX. startDocument creates a fresh Version, and each upgrade
 * element copies its appName, appPath, versionName, versionCode and force attributes into it; an
 * attribute the element lacks is set as null. Call getVersion after parsing; a later upgrade
 * element overwrites the earlier values.
 */
package com.cyvetor.ego.common;

import com.cyvetor.ego.model.Version;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

    public class SAXVersionXML extends DefaultHandler {
        private Version version;

        public Version getVersion() {
            return version;
        }

        @Override
        public void startDocument() throws SAXException {
            version = new Version();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            if (localName.equals("upgrade")) {
                version.setAppName(attributes.getValue("appName"));
                version.setAppPath(attributes.getValue("appPath"));
                version.setVersionName(attributes.getValue("versionName"));
                version.setVersionCode(attributes.getValue("versionCode"));
                version.setForce(attributes.getValue("force"));
            }
        }
    }
