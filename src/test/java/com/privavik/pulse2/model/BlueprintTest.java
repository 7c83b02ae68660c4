/*
 * Checks, on small graphs of entities built by Fixtures, how four layers answer: a realm's base
 * blueprint, a customized blueprint over it, a personal blueprint over that, and a member's
 * blueprint. Values a layer leaves unset fall through to the layer below, and capabilities and
 * configurations gather from every layer. Settings and touch point data round-trip through each
 * blueprint's data XML. Each test builds its own graph, so tests share no state. OSGI, NATIVE and
 * ECLIPSE are the touch point type keys that the touch point tests use.
 */
package com.privavik.pulse2.model;

import static com.privavik.pulse2.model.Fixtures.base;
import static com.privavik.pulse2.model.Fixtures.capability;
import static com.privavik.pulse2.model.Fixtures.configuration;
import static com.privavik.pulse2.model.Fixtures.customized;
import static com.privavik.pulse2.model.Fixtures.member;
import static com.privavik.pulse2.model.Fixtures.memberBlueprint;
import static com.privavik.pulse2.model.Fixtures.personal;
import static com.privavik.pulse2.model.Fixtures.realm;
import static com.privavik.pulse2.model.Fixtures.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.maynstall.common.type.MetaData;
import org.junit.Test;

/**
 * Jobs 2, 5, 6 and 7: blueprint inheritance, launch and workspace configuration, touch point
 * data and the settings kept in a blueprint's data XML.
 */
public class BlueprintTest {

	private static final String OSGI = "org.eclipse.equinox.p2.osgi";
	private static final String NATIVE = "org.eclipse.equinox.p2.native";
	private static final String ECLIPSE = "org.eclipse.equinox.p2.touchpoint.eclipse";

	@Test
	public void blueprintsTakeWhatTheyDoNotSpecifyFromTheBlueprintBelow() {
		Realm realm = realm();
		RealmBlueprint base = base(realm);
		base.setSpecifiedTitle("Java IDE");
		base.setSpecifiedDescription("Everything for Java");
		base.setSpecifiedLicense("EPL-2.0");
		RealmIcon icon = new RealmIcon();
		base.setSpecifiedIcon(icon);
		base.setSpecifiedEpicID(42);
		base.setSpecifiedWorkspaceName("java-workspace");
		base.setSpecifiedProvider("Example Inc.");
		base.setRequiresFreelance(true);
		base.setRevision(3);
		// The customized blueprint overrides only the title and adds one enablement, so everything
		// else it reports must come from the base.
		RealmCustomizedBlueprint customized = customized(base, RealmCustomizedBlueprintMode.SHARED_PRIVATE);
		customized.setSpecifiedTitle("Team IDE");
		customized.getSpecifiedRequiredEnablements().add(UserEnablementType.PULSEADMIN);
		customized.setRevision(2);
		// The personal blueprint overrides only the description, so the member's blueprint takes
		// its description from here, its title from the customized layer and the rest from the
		// base.
		RealmPersonalBlueprint personal = personal(customized);
		personal.setSpecifiedDescription("My IDE");
		personal.setRevision(5);
		// Each layer adds one capability: the customized blueprint must see a and b, and the
		// member's blueprint must see all three.
		RealmBlueprintRequiredCapability a = capability(base, "a");
		RealmBlueprintRequiredCapability b = capability(customized, "b");
		RealmBlueprintRequiredCapability c = capability(personal, "c");
		RealmBlueprintSystemConfiguration launch = configuration(base, SystemConfigurationType.LAUNCHARGUMENTS);
		RealmBlueprintSystemConfiguration settings = configuration(personal, SystemConfigurationType.WORKSPACESETTINGS);
		RealmMemberBlueprint memberBlueprint = memberBlueprint(member(realm, new User()), customized, personal);

		assertEquals("Team IDE", customized.getTitle());
		assertEquals("Everything for Java", customized.getDescription());
		assertEquals("Team IDE", memberBlueprint.getTitle());
		assertEquals("My IDE", memberBlueprint.getDescription());
		// getDefaultTitle skips the customized override and gives the base title.
		assertEquals("Java IDE", memberBlueprint.getDefaultTitle());
		assertEquals("EPL-2.0", memberBlueprint.getLicense());
		assertSame(icon, memberBlueprint.getIcon());
		assertEquals(42, memberBlueprint.getEpicID());
		assertEquals("java-workspace", memberBlueprint.getWorkspaceName());
		assertEquals("Example Inc.", memberBlueprint.getProvider());
		// The personal blueprint is never given a mode, so it is expected to report the mode of
		// the customized blueprint it sits on.
		assertEquals(RealmCustomizedBlueprintMode.SHARED_PRIVATE, personal.getMode());

		// FREELANCE is never added to the customized blueprint directly; it comes from
		// setRequiresFreelance(true) on the base and is merged with the PULSEADMIN that the
		// customized layer added.
		assertEquals(set(UserEnablementType.FREELANCE, UserEnablementType.PULSEADMIN), customized.getRequiredEnablements());
		assertEquals(set(a, b), customized.getAllRequiredCapabilities());
		assertEquals(set(a, b, c), memberBlueprint.getAllRequiredCapabilities());
		assertEquals(set(launch, settings), memberBlueprint.getAllSystemConfigurations());

		// The expected versions follow the revisions set above: base revision 3 gives 1.3.0,
		// customized revision 2 over it gives 1.3.2, and the member's blueprint, with personal
		// revision 5 over customized revision 2, gives 1.2.5.
		assertEquals("1.3.0", base.getVersion());
		assertEquals("1.3.2", customized.getVersion());
		assertEquals("1.2.5", memberBlueprint.getVersion());
	}

	@Test
	public void personalBlueprintRequiresWhatItsBaseBlueprintRequires() {
		RealmBlueprint base = base(realm());
		base.setRequiresFreelance(true);
		RealmCustomizedBlueprint customized = customized(base, RealmCustomizedBlueprintMode.PRIVATE);
		RealmPersonalBlueprint personal = personal(customized);
		RealmMemberBlueprint memberBlueprint = memberBlueprint(member(base.getRealm(), new User()), customized, personal);

		// Neither the personal blueprint nor the member's blueprint sets the flag, so both are
		// expected to read it from the base through the customized blueprint.
		assertTrue(personal.requiresFreelance());
		assertTrue(memberBlueprint.requiresFreelance());
	}

	@Test
	public void launchAndWorkspaceConfigurationIsReadThroughTheBlueprints() {
		RealmBlueprint base = base(realm());
		RealmBlueprintSystemConfiguration launch = configuration(base, SystemConfigurationType.LAUNCHARGUMENTS);
		// The command line has three arguments, one of them a quoted path that contains a space.
		launch.setCommandLineArguments("-data \"/home/ada/my workspace\" -clean");
		launch.setVMArguments("-Xmx1g -Dgreeting='hello world'");
		configuration(base, SystemConfigurationType.WORKSPACESETTINGS).setPreferences("java.epf", "encoding=UTF-8", 1000L);
		RealmCustomizedBlueprint customized = customized(base, RealmCustomizedBlueprintMode.PRIVATE);
		configuration(customized, SystemConfigurationType.TEAMPROJECTSET).setTeamSet("projects.psf", "<psf/>", 2000L);
		// No personal blueprint is passed here, so the member's blueprint reads through the
		// customized blueprint to the base.
		RealmMemberBlueprint memberBlueprint = memberBlueprint(member(base.getRealm(), new User()), customized, null);

		assertEquals("-data \"/home/ada/my workspace\" -clean", memberBlueprint.getCommandLineArguments());
		// Three commandlineargs elements in the data XML show that the quoted path was kept as one
		// argument and not split at its space.
		assertEquals(3, launch.getDataXML().asDocument().getElementsByTagName("commandlineargs").getLength());
		// The VM argument was set with single quotes and is expected back with double quotes, so
		// the stored form changes the quoting.
		assertEquals("-Xmx1g -Dgreeting=\"hello world\"", memberBlueprint.getVMArguments());
		assertEquals("-Xmx1g -Dgreeting=\"hello world\"", memberBlueprint.getDefaultVMArguments());
		assertEquals("encoding=UTF-8", memberBlueprint.getPreferences());
		assertEquals("java.epf", memberBlueprint.getPreferencesFile());
		assertEquals(1000L, memberBlueprint.getPreferencesUpdatedOn());
		// The team set comes from the customized layer and the preferences come from the base, so
		// each configuration type is looked up on its own.
		assertEquals("<psf/>", memberBlueprint.getTeamSet());
		assertEquals("projects.psf", memberBlueprint.getTeamSetFile());
		assertEquals(2000L, memberBlueprint.getTeamSetUpdatedOn());
	}

	@Test
	public void configurationOfAnotherTypeGivesNothing() {
		RealmBlueprint base = base(realm());
		RealmBlueprintSystemConfiguration launch = configuration(base, SystemConfigurationType.LAUNCHARGUMENTS);
		// Preferences belong to workspace-settings configurations, so setting them on a launch
		// configuration is expected to store nothing: the getters give null and 0.
		launch.setPreferences("java.epf", "encoding=UTF-8", 1000L);
		assertNull(launch.getPreferences());
		assertEquals(0L, launch.getPreferencesUpdatedOn());
		assertNull(launch.getTeamSet());
		assertEquals(0L, launch.getTeamSetUpdatedOn());
		// The base has only that launch configuration, so it reports no preferences either.
		assertNull(base.getPreferences());
		assertEquals(0L, base.getTeamSetUpdatedOn());

		RealmBlueprintSystemConfiguration settings = configuration(base, SystemConfigurationType.WORKSPACESETTINGS);
		// In the same way, a workspace-settings configuration ignores command line arguments.
		settings.setCommandLineArguments("-clean");
		assertNull(settings.getCommandLineArguments());
		// A null file name still stores the preferences text, so the base then reports the text
		// but no file name.
		settings.setPreferences(null, "encoding=UTF-8", 1000L);
		assertNull(base.getPreferencesFile());
		assertEquals("encoding=UTF-8", base.getPreferences());
	}

	@Test
	public void touchPointDataOfEachTypeIsKept() {
		RealmBlueprint base = base(realm());
		base.setTouchPointData(NATIVE, touchPointData("1.0.0", "install", "mkdir(path:tools)", "chmod(targetFile:tools,permissions:755)"));
		base.setTouchPointData(ECLIPSE, touchPointData("1.0.0", "configure", "addRepository(type:0)"));
		// Setting ECLIPSE a second time replaces the first data, so only version 1.1.0 and its one
		// action remain.
		base.setTouchPointData(ECLIPSE, touchPointData("1.1.0", "configure", "removeRepository(type:0)"));

		PulseTouchPointData nativeData = base.getTouchPointData(NATIVE);
		// The helper never sets the type, so a result of NATIVE here shows that the blueprint
		// fills it in from the key.
		assertEquals(NATIVE, nativeData.getType());
		assertEquals("1.0.0", nativeData.getVersion());
		assertEquals(Arrays.asList("mkdir(path:tools)", "chmod(targetFile:tools,permissions:755)"), nativeData.getActions("install"));
		PulseTouchPointData eclipseData = base.getTouchPointData(ECLIPSE);
		assertEquals("1.1.0", eclipseData.getVersion());
		assertEquals(Collections.singletonList("removeRepository(type:0)"), eclipseData.getActions("configure"));
		// OSGI is listed although it is never set here, so the set of types includes it anyway.
		assertEquals(set(OSGI, NATIVE, ECLIPSE), base.getTouchPointDataTypes());
	}

	@Test
	public void osgiTouchPointOfVersionZeroIsMadeFromTheLaunchArguments() {
		RealmBlueprint base = base(realm());
		// With an empty data XML and no launch configuration there is nothing to build OSGI data
		// from, so null is expected.
		base.setDataXML(RealmBlueprint.createEmptyDataXML());
		assertNull(base.getTouchPointData(OSGI));

		RealmBlueprintSystemConfiguration launch = configuration(base, SystemConfigurationType.LAUNCHARGUMENTS);
		// -vm and its value become a setVM action. The other program arguments are added one by
		// one, with the quoted a:b kept as a single argument.
		launch.setCommandLineArguments("-vm /opt/jdk/bin/java -name \"a:b\"");
		launch.setVMArguments("-Dlist={1,2};$HOME");
		PulseTouchPointData data = base.getTouchPointData(OSGI);
		assertEquals(OSGI, data.getType());
		// The configure actions come in this order: JVM arguments, then the VM, then program
		// arguments. Each of the characters { , } ; $ and : in the input appears in the action
		// text as an escape of the form ${#n}.
		assertEquals(Arrays.asList("addJvmArg(jvmArg:-Dlist=${#123}1${#44}2${#125}${#59}${#36}HOME)",
				"setVM(jvmHome:/opt/jdk/bin/java)", "addProgramArg(programArg:-name)", "addProgramArg(programArg:a${#58}b)"),
				data.getActions("configure"));
		// Unconfigure follows configure in the same order, with add replaced by remove and setVM
		// replaced by clearVM.
		assertEquals(Arrays.asList("removeJvmArg(jvmArg:-Dlist=${#123}1${#44}2${#125}${#59}${#36}HOME)", "clearVM()",
				"removeProgramArg(programArg:-name)", "removeProgramArg(programArg:a${#58}b)"), data.getActions("unconfigure"));
	}

	@Test
	public void osgiTouchPointOfVersionZeroDropsTheLaunchArgumentsThatItConfigures() {
		RealmBlueprint base = base(realm());
		base.setDataXML(RealmBlueprint.createEmptyDataXML());
		configuration(base, SystemConfigurationType.LAUNCHARGUMENTS).setVMArguments("-Xmx1g");
		// Two identical launch configurations are made so the test can check that both are
		// dropped, not just one.
		configuration(base, SystemConfigurationType.LAUNCHARGUMENTS).setVMArguments("-Xmx1g");
		// Data of version 0 with only unconfigure actions leaves the launch configurations in
		// place.
		base.setTouchPointData(OSGI, touchPointData("0", "unconfigure", "removeJvmArg(jvmArg:-Xmx1g)"));
		assertEquals(2, base.getSystemConfigurations().size());

		// Once version 0 data has a configure action for the same JVM argument, both launch
		// configurations are expected to be removed.
		base.setTouchPointData(OSGI, touchPointData("0", "configure", "addJvmArg(jvmArg:-Xmx1g)"));
		assertTrue(base.getSystemConfigurations().isEmpty());
	}

	@Test
	public void touchPointDataKeepsActionsByPhase() {
		PulseTouchPointData data = new PulseTouchPointData();
		data.addAction("install", "a");
		data.addActions("install", new LinkedList<String>(Arrays.asList("b", "c")));
		data.addActions("configure", Arrays.asList("d"));
		// A blank phase name is expected to be ignored; it does not appear in getAllPhases.
		data.addAction(" ", "blank phase");
		data.removeAction("install", "b");
		// Removing an action that was never added is expected to be ignored, without failing.
		data.removeActions("configure", Arrays.asList("d", "unknown"));

		assertEquals(Arrays.asList("a", "c"), data.getActions("install"));
		// A phase emptied by removals stays known with an empty list, while a phase that was never
		// used gives null.
		assertTrue(data.getActions("configure").isEmpty());
		assertNull(data.getActions("uninstall"));
		assertEquals(set("install", "configure"), data.getAllPhases());
	}

	/**
	 * Builds touch point data of one version with every action under a single phase, in the order
	 * given; the type is left unset for the blueprint to supply.
	 */
	private static PulseTouchPointData touchPointData(String version, String phase, String... actions) {
		PulseTouchPointData data = new PulseTouchPointData();
		data.setVersion(version);
		for (String action : actions) {
			data.addAction(phase, action);
		}
		return data;
	}

	@Test
	public void blueprintSettingsAreKeptInTheDataXML() {
		RealmBlueprint base = base(realm());
		// The workspace name is set before the data XML is replaced, and the install directory
		// name, which is still unset, is expected to fall back to it.
		base.setSpecifiedWorkspaceName("workspace");
		base.setDataXML(RealmBlueprint.createEmptyDataXML());
		assertEquals("workspace", base.getSpecifiedInstallDirectoryName());
		base.setSpecifiedInstallDirectoryName("ide");
		base.setSpecifiedGroupName("Tools");
		base.setFolderIds(set("fd72df4f", "0a535e1c"));
		base.setProperties(Collections.singletonMap("connection.driver", "org.h2.Driver"));
		base.setCatalogID("catalog-7");
		base.setProductID("org.example.ide");
		base.setProductBundle("org.example.ide.branding");
		base.setGroupVersion(4);
		base.setRequiredPulseVersionRange("[3.0,4.0)");
		ExcludedLicense license = new ExcludedLicense();
		license.setId("GPL");
		license.setNamespace("org.example.licenses");
		base.setExcludedLicenses(set(license));
		base.setBypassFreelanceEnforcement(true);
		base.setDynamic(true);
		base.setPublicVersion("2.1");
		base.setInitialExtraSoftwareIds(set("org.example.checkstyle"));
		RealmCustomizedBlueprint customized = customized(base, RealmCustomizedBlueprintMode.SHARED_PRIVATE);
		customized.setDataXML(RealmCustomizedBlueprint.createEmptyDataXML());
		customized.setPublicShareURL("http://share.example.com/blueprints/1");
		customized.setPublicShareEmbeddedHTML("<a href=\"http://share.example.com/blueprints/1\">IDE</a>");
		// Most values below are read through the member's blueprint, so they must pass up from the
		// base through the customized and personal layers.
		RealmMemberBlueprint memberBlueprint = memberBlueprint(member(base.getRealm(), new User()), customized, personal(customized));

		assertEquals("ide", base.getSpecifiedInstallDirectoryName());
		assertEquals("Tools", base.getSpecifiedGroupName());
		assertEquals(set("fd72df4f", "0a535e1c"), memberBlueprint.getFolderIds());
		Map<String, String> properties = base.getProperties();
		assertEquals(Collections.singletonMap("connection.driver", "org.h2.Driver"), properties);
		assertEquals("org.h2.Driver", base.getProperty("connection.driver"));
		assertEquals("catalog-7", memberBlueprint.getCatalogID());
		assertEquals("org.example.ide", memberBlueprint.getProductID());
		assertEquals("org.example.ide.branding", memberBlueprint.getProductBundle());
		assertEquals(4, base.getGroupVersion());
		assertEquals("[3.0,4.0)", base.getRequiredPulseVersionRange());
		ExcludedLicense excluded = base.getExcludedLicenses().iterator().next();
		assertEquals("GPL", excluded.getId());
		assertEquals("org.example.licenses", excluded.getNamespace());
		// No range was given, so it stays null after the round trip through the data XML.
		assertNull(excluded.getRange());
		assertTrue(memberBlueprint.bypassFreelanceEnforcement());
		assertTrue(memberBlueprint.isDynamic());
		assertEquals("2.1", memberBlueprint.getPublicVersion());
		assertEquals(set("org.example.checkstyle"), memberBlueprint.getInitialExtraSoftwareIds());
		assertEquals("http://share.example.com/blueprints/1", customized.getPublicShareURL());
		assertEquals("<a href=\"http://share.example.com/blueprints/1\">IDE</a>", customized.getPublicShareEmbeddedHTML());

		// Setting null and false must clear what was stored, and the member's blueprint must see
		// the change straight away.
		base.setSpecifiedGroupName(null);
		base.setDynamic(false);
		base.setBypassFreelanceEnforcement(false);
		assertNull(base.getSpecifiedGroupName());
		assertFalse(memberBlueprint.isDynamic());
		assertFalse(memberBlueprint.bypassFreelanceEnforcement());
	}

	@Test
	public void groupVersionThatIsNoNumberGivesZero() {
		RealmBlueprint base = base(realm());
		// A groupversion attribute that is not a number is expected to read as 0 and not to throw.
		base.setDataXML(MetaData.fromXMLString("<realmblueprint groupversion=\"beta\"/>"));
		assertEquals(0, base.getGroupVersion());
	}
}
