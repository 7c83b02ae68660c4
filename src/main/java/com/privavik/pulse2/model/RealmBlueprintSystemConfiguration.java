/*
 * Persists one system configuration of a realm blueprint, whose settings live in an embedded XML
 * document rather than in columns. The type field decides which group of computed accessors takes
 * effect: launch arguments, workspace preferences or a team project set. For any other type the
 * getters return null or 0 and the setters do nothing. Every accessor parses dataXML afresh with
 * asDocument and reads children of its root element. Every setter edits that parsed copy and
 * stores it back as new MetaData through setDataXML, so dataXML must be set before any accessor is
 * called with a matching type.
 */
package com.privavik.pulse2.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import org.eclipse.maynstall.common.util.MaynstallElements;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@OptimisticLocking
public class RealmBlueprintSystemConfiguration {

    /**
     * Root child element names for launch arguments; each command-line or VM argument is stored as
     * its own element, one per token.
     */
    private static final String COMMAND_LINE_ARGUMENTS_TAG = "commandlineargs";
    private static final String VM_ARGUMENTS_TAG = "vmargs";

    /**
     * Workspace-settings and team-set documents each keep at most one file element and one content
     * element written by the setters below; the content element carries the updatedOn attribute.
     */
    private static final String PREFERENCES_FILE_TAG = "preferencesFile";
    private static final String PREFERENCES_TAG = "preferences";
    private static final String TEAM_SET_FILE_TAG = "teamSetFile";
    private static final String TEAM_SET_TAG = "teamSet";

    private static final String UPDATED_ON_ATTR = "updatedOn";

    /**
     * Owning blueprint, fixed at insert because the join column is neither updatable nor nullable;
     * persisting this entity also persists a new blueprint through the cascade.
     */
    @ManyToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(updatable = false, nullable = false, insertable = true)
    private AbstractRealmBlueprint blueprint;

    @Embedded
    MetaData dataXML;

    /**
     * Key drawn from the ID_GEN table row whose ID_NAME column holds the given pkColumnValue.
     */
    @Id
    @GeneratedValue(generator = "REALMBLUEPRINTREQUIREDCAPABILITY")
    @TableGenerator(name = "REALMBLUEPRINTREQUIREDCAPABILITY", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMBLUEPRINTREQUIREDCAPABILITY_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * Optimistic-locking counter that the persistence provider checks and raises on each update.
     */
    @Version
    private int revision;

    String title;

    /**
     * Selects which computed accessors below take effect; it is compared with equals from the
     * constant's side, so a null type disables them all.
     */
    SystemConfigurationType type;

    public RealmBlueprintSystemConfiguration() {
    }

    public AbstractRealmBlueprint getBlueprint() {
        return this.blueprint;
    }

    @ComputedAccessor
    public String getCommandLineArguments() {
        // Other types hold no launch arguments, so callers get null here, which is distinct from
        // the empty string returned when there are no argument elements.
        if (!SystemConfigurationType.LAUNCHARGUMENTS.equals(getType())) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Document document = getDataXML().asDocument();
        Element launchArgumentsElement = document.getDocumentElement();
        // Joins the text of every commandlineargs child, in document order, with single spaces;
        // trim drops the trailing space, and no children yields an empty string.
        for (Iterator iterator = MaynstallElements.findChildren(launchArgumentsElement, COMMAND_LINE_ARGUMENTS_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            String line = MaynstallElements.extractText(element);
            sb.append(line).append(" ");
        }
        return sb.toString().trim();
    }

    public MetaData getDataXML() {
        return this.dataXML;
    }

    public int getId() {
        return this.id;
    }

    public int getRevision() {
        return this.revision;
    }

    public String getTitle() {
        return this.title;
    }

    public SystemConfigurationType getType() {
        return this.type;
    }

    @ComputedAccessor
    public String getVMArguments() {
        // Same scheme as getCommandLineArguments, applied to the vmargs children.
        if (!SystemConfigurationType.LAUNCHARGUMENTS.equals(getType())) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Document document = getDataXML().asDocument();
        Element launchArgumentsElement = document.getDocumentElement();
        for (Iterator iterator = MaynstallElements.findChildren(launchArgumentsElement, VM_ARGUMENTS_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            String line = MaynstallElements.extractText(element);
            sb.append(line).append(" ");
        }
        return sb.toString().trim();
    }

    public void setBlueprint(AbstractRealmBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    @ComputedAccessor
    public void setCommandLineArguments(String commandLineArguments) {
        if (!SystemConfigurationType.LAUNCHARGUMENTS.equals(getType())) {
            return;
        }
        Document document = getDataXML().asDocument();
        Element launchArgumentsElement = document.getDocumentElement();
        // Clears every existing commandlineargs child first, so the new value replaces the old one
        // rather than extending it; vmargs elements are left untouched.
        for (Iterator iterator = MaynstallElements.findChildren(launchArgumentsElement, COMMAND_LINE_ARGUMENTS_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            launchArgumentsElement.removeChild(element);
        }
        // An empty or all-whitespace string gives no tokens, which leaves the command-line
        // arguments cleared.
        String[] lines = splitIntoIndividualArgs(commandLineArguments);
        for (String line : lines) {
            Element lineElement = MaynstallElements.createElement(launchArgumentsElement, COMMAND_LINE_ARGUMENTS_TAG);
            MaynstallElements.encodeText(lineElement, line);
        }
        // Edits to the parsed document are kept only once it is serialized back into dataXML here.
        setDataXML(MetaData.fromDocument(document));
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(SystemConfigurationType type) {
        this.type = type;
    }

    @ComputedAccessor
    public void setVMArguments(String vmArguments) {
        if (!SystemConfigurationType.LAUNCHARGUMENTS.equals(getType())) {
            return;
        }
        // Mirrors setCommandLineArguments for vmargs elements, with the same clear, tokenize and
        // store-back steps.
        Document document = getDataXML().asDocument();
        Element launchArgumentsElement = document.getDocumentElement();
        for (Iterator iterator = MaynstallElements.findChildren(launchArgumentsElement, VM_ARGUMENTS_TAG).iterator(); iterator
                .hasNext();) {
            Element element = (Element) iterator.next();
            launchArgumentsElement.removeChild(element);
        }
        String[] lines = splitIntoIndividualArgs(vmArguments);
        for (String line : lines) {
            Element lineElement = MaynstallElements.createElement(launchArgumentsElement, VM_ARGUMENTS_TAG);
            MaynstallElements.encodeText(lineElement, line);
        }
        setDataXML(MetaData.fromDocument(document));
    }

    @ComputedAccessor
    private String[] splitIntoIndividualArgs(String commandLineArguments) {
        List<String> list = new ArrayList<String>();
        String current = "";
        boolean inQuotes = false;
        for (char c : commandLineArguments.toCharArray()) {
            if (inQuotes) {
                if (c == '\'') { //$NON-NLS-1$
                    c = '"'; //$NON-NLS-1$
                }
                current += c;
            } else {
                // Runs of whitespace outside quotes produce no empty tokens, because current is
                // only added when it is non-empty.
                if (Character.isWhitespace(c)) {
                    if (current.length() > 0) {
                        list.add(current);
                    }
                    current = "";
                } else {
                    if (c == '\'') { //$NON-NLS-1$
                        c = '"'; //$NON-NLS-1$
                    }
                    current += c;
                }
            }
            // Runs after the conversion above, so a converted single quote toggles quoting exactly
            // like a double quote.
            if (c == '"') { //$NON-NLS-1$
                inQuotes = !inQuotes;
            }
        }
        // Flushes the last token, which has no trailing whitespace to trigger the flush; an
        // unclosed quote keeps the rest of the input in this one token.
        if (current.length() > 0) {
            list.add(current);
        }
        String[] result = new String[list.size()];
        list.toArray(result);
        return result;
    }

    @ComputedAccessor
    public String getPreferencesFile() {
        if (!SystemConfigurationType.WORKSPACESETTINGS.equals(getType())) {
            return null;
        }
        Document document = getDataXML().asDocument();
        Element preferencesElement = document.getDocumentElement();
        // Reads only the first preferencesFile child; setPreferences writes at most one.
        Element fileElement = MaynstallElements.findFirstChild(preferencesElement, PREFERENCES_FILE_TAG);
        return MaynstallElements.extractText(fileElement);
    }

    @ComputedAccessor
    public long getPreferencesUpdatedOn() {
        if (!SystemConfigurationType.WORKSPACESETTINGS.equals(getType())) {
            return 0L;
        }
        Document document = getDataXML().asDocument();
        Element preferencesElement = document.getDocumentElement();
        Element prefs = MaynstallElements.findFirstChild(preferencesElement, PREFERENCES_TAG);
        // The updatedOn attribute holds the timestamp as decimal text. A missing element or
        // attribute gives 0, and a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        if (prefs != null && prefs.hasAttribute(UPDATED_ON_ATTR)) {
            return Long.valueOf(prefs.getAttribute(UPDATED_ON_ATTR));
        }
        return 0L;
    }

    @ComputedAccessor
    public String getPreferences() {
        if (!SystemConfigurationType.WORKSPACESETTINGS.equals(getType())) {
            return null;
        }
        Document document = getDataXML().asDocument();
        Element preferencesElement = document.getDocumentElement();
        Element contentElement = MaynstallElements.findFirstChild(preferencesElement, PREFERENCES_TAG);
        return MaynstallElements.extractText(contentElement);
    }

    @ComputedAccessor
    public void setPreferences(String preferencesFile, String preferences, long timestamp) {
        if (!SystemConfigurationType.WORKSPACESETTINGS.equals(getType())) {
            return;
        }
        Document document = getDataXML().asDocument();
        Element preferencesElement = document.getDocumentElement();

        // Only the first matching element is removed here.
        Element fileElement = MaynstallElements.findFirstChild(preferencesElement, PREFERENCES_FILE_TAG);
        if (fileElement != null) {
            preferencesElement.removeChild(fileElement);
        }

        Element prefsElement = MaynstallElements.findFirstChild(preferencesElement, PREFERENCES_TAG);
        if (prefsElement != null) {
            preferencesElement.removeChild(prefsElement);
        }

        if (preferences != null) {
            if (preferencesFile != null) {
                fileElement = MaynstallElements.createElement(preferencesElement, PREFERENCES_FILE_TAG);
                MaynstallElements.encodeText(fileElement, preferencesFile);
            }
            // Appended after the file element, so the document order is file first, then content.
            prefsElement = MaynstallElements.createElement(preferencesElement, PREFERENCES_TAG);
            MaynstallElements.encodeText(prefsElement, preferences);
            prefsElement.setAttribute(UPDATED_ON_ATTR, String.valueOf(timestamp));
        }

        setDataXML(MetaData.fromDocument(document));
    }

    @ComputedAccessor
    public String getTeamSetFile() {
        if (!SystemConfigurationType.TEAMPROJECTSET.equals(getType())) {
            return null;
        }
        Document document = getDataXML().asDocument();
        Element teamSetProvidersElement = document.getDocumentElement();
        Element fileElement = MaynstallElements.findFirstChild(teamSetProvidersElement, TEAM_SET_FILE_TAG);
        return MaynstallElements.extractText(fileElement);
    }

    @ComputedAccessor
    public String getTeamSet() {
        if (!SystemConfigurationType.TEAMPROJECTSET.equals(getType())) {
            return null;
        }
        Document document = getDataXML().asDocument();
        Element teamSetProviderElement = document.getDocumentElement();
        Element contentElement = MaynstallElements.findFirstChild(teamSetProviderElement, TEAM_SET_TAG);
        return MaynstallElements.extractText(contentElement);
    }

    @ComputedAccessor
    public long getTeamSetUpdatedOn() {
        if (!SystemConfigurationType.TEAMPROJECTSET.equals(getType())) {
            return 0L;
        }
        Document document = getDataXML().asDocument();
        Element teamSetProviderElement = document.getDocumentElement();
        Element contentElement = MaynstallElements.findFirstChild(teamSetProviderElement, TEAM_SET_TAG);
        if (contentElement != null && contentElement.hasAttribute(UPDATED_ON_ATTR)) {
            // Same decimal-text parsing as getPreferencesUpdatedOn, with 0 for a missing element
            // or attribute.
            return Long.valueOf(contentElement.getAttribute(UPDATED_ON_ATTR));
        }
        return 0L;
    }

    @ComputedAccessor
    public void setTeamSet(String teamSetFile, String teamSet, long timestamp) {
        if (!SystemConfigurationType.TEAMPROJECTSET.equals(getType())) {
            return;
        }

        Document document = getDataXML().asDocument();
        Element teamSetProvidersElement = document.getDocumentElement();

        Element teamSetFileElement = MaynstallElements.findFirstChild(teamSetProvidersElement, TEAM_SET_FILE_TAG);
        if (teamSetFileElement != null) {
            teamSetProvidersElement.removeChild(teamSetFileElement);
        }

        Element teamSetElement = MaynstallElements.findFirstChild(teamSetProvidersElement, TEAM_SET_TAG);
        if (teamSetElement != null) {
            teamSetProvidersElement.removeChild(teamSetElement);
        }

        if (teamSet != null) {
            if (teamSetFile != null) {
                teamSetFileElement = MaynstallElements.createElement(teamSetProvidersElement, TEAM_SET_FILE_TAG);
                MaynstallElements.encodeText(teamSetFileElement, teamSetFile);
            }
            teamSetElement = MaynstallElements.createElement(teamSetProvidersElement, TEAM_SET_TAG);
            MaynstallElements.encodeText(teamSetElement, teamSet);
            teamSetElement.setAttribute(UPDATED_ON_ATTR, String.valueOf(timestamp));
        }

        setDataXML(MetaData.fromDocument(document));
    }
}
