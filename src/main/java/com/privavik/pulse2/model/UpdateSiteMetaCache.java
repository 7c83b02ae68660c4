/*
 * Caches metadata for one site, keyed by the same location-string id as UpdateSite. It stores
 * timestamps, a checksum, a mirrors hash, the last error and the metadata jar bytes. Metadata and
 * artifacts each follow their own int refresh state and change timestamp, and the two are tested
 * independently against REFRESH_IDLE. The site type is a bit set: getActualSiteType derives a
 * value when it is unknown, and hasCompositeContent tests the composite bits of that derived
 * value. A record counts as orphaned once orphanedOn is set.
 */
package com.privavik.pulse2.model;

import com.privavik.pulse.compatibility.URIUtil;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;

@Entity
@OptimisticLocking
public class UpdateSiteMetaCache implements Serializable {

    private static final long serialVersionUID = -9154647792940442128L;

    /**
     * Although these values are powers of two, this class only compares a refresh state by
     * equality. Any value other than REFRESH_IDLE counts as refreshing, including the default 0 of
     * a new object.
     */
    public static final int REFRESH_IDLE = 1;
    public static final int REFRESH_SCHEDULED_QUICK = 2;
    public final static int REFRESH_SCHEDULED_FULL = 4;
    public static final int REFRESH_PROCESSING = 8;

    /**
     * Bit flags combined with OR, for example SITETYPE_CONTENT_34 | SITETYPE_ARTIFACTS_34 = 2 | 8
     * = 10. Zero means the type has not been determined.
     */
    public final static int SITETYPE_UNKNOWN = 0;
    public final static int SITETYPE_SITEXML = 1;
    public final static int SITETYPE_CONTENT_34 = 2;
    public final static int SITETYPE_CONTENT_COMPOSITE = 4;
    public final static int SITETYPE_ARTIFACTS_34 = 8;
    public final static int SITETYPE_ARTIFACTS_COMPOSITE = 16;

    // time the record was created
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdOn;

    // last time the metadata was refreshed
    @Temporal(TemporalType.TIMESTAMP)
    private Date refreshedOn;
    // last time the metadata was modified
    @Temporal(TemporalType.TIMESTAMP)
    private Date contentModifiedOn;

    // last time the artifacts were modified
    @Temporal(TemporalType.TIMESTAMP)
    private Date artifactsModifiedOn;

    /**
     * A non-null value is what marks the record as orphaned.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date orphanedOn;
    
    private String lastError;
    
    private String checksum;

    private String mirrorsHash;
    
    @Id
    @Column(name = "ID")
    private String id;

    @Version
    private int revision;

    /**
     * The declared column length for the stored jar bytes is 1024768.
     */
    @Column(length = 1024768)
    private byte[] metadataJar;
    
    /**
     * Boxed so it can be null when unknown; getActualSiteType treats null like false.
     */
    private Boolean optimized;
    
    /**
     * Holds one of the REFRESH_ constants; it starts at 0 until a state is set.
     */
    private int metadataRefreshState;
    @Temporal(TemporalType.TIMESTAMP)
    private Date metadataStateChangedOn;
    
    private int artifactRefreshState;
    @Temporal(TemporalType.TIMESTAMP)
    private Date artifactStateChangedOn;
    
    private int siteType;
    
    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getContentModifiedOn() {
        return contentModifiedOn;
    }

    public void setContentModifiedOn(Date contentModifiedOn) {
        this.contentModifiedOn = contentModifiedOn;
    }

    public Date getRefreshedOn() {
        return refreshedOn;
    }

    public void setRefreshedOn(Date refreshedOn) {
        this.refreshedOn = refreshedOn;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public byte[] getMetadataJar() {
        return metadataJar;
    }

    public void setMetadataJar(byte[] metadataJar) {
        this.metadataJar = metadataJar;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Deprecated
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrphanedOn(Date orphanedOn) {
        this.orphanedOn = orphanedOn;
    }

    public Date getOrphanedOn() {
        return orphanedOn;
    }

    @ComputedAccessor
    public boolean isOrphaned() {
        // Setting orphanedOn back to null makes the record no longer orphaned.
        if (getOrphanedOn() != null)
            return true;
        else
            return false;
    }
    
    public void setOptimized(Boolean optimized) {
        this.optimized = optimized;
    }

    /**
     * May return null, so callers must check before unboxing, as getActualSiteType does.
     */
    public Boolean isOptimized() {
        return optimized;
    }

    public void setArtifactsModifiedOn(Date artifactsModifiedOn) {
        this.artifactsModifiedOn = artifactsModifiedOn;
    }

    public Date getArtifactsModifiedOn() {
        return artifactsModifiedOn;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public String getLastError() {
        return lastError;
    }

    public String getMirrorsHash() {
        return mirrorsHash;
    }

    public void setMirrorsHash(String mirrorsHash) {
        this.mirrorsHash = mirrorsHash;
    }

    @ComputedAccessor
    public URI getURI() {
        try {
            return URIUtil.fromString(getId());
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Non-compliant URI: " + getId(), e);
        }
    }

    @ComputedAccessor
    public boolean isMetaBeingRefreshed() {
        // Any state other than REFRESH_IDLE counts as active, so the scheduled states and
        // REFRESH_PROCESSING all return true.
        return getMetadataRefreshState() != REFRESH_IDLE;
    }
    
    public int getMetadataRefreshState() {
        return metadataRefreshState;
    }

    public void setMetadataRefreshState(int metadataRefreshState) {
        this.metadataRefreshState = metadataRefreshState;
    }

    public Date getMetadataStateChangedOn() {
        return metadataStateChangedOn;
    }

    public void setMetadataStateChangedOn(Date metadataStateChangedOn) {
        this.metadataStateChangedOn = metadataStateChangedOn;
    }

    @ComputedAccessor
    public boolean isArtifactBeingRefreshed() {
        // Uses the same rule as isMetaBeingRefreshed, applied to the artifact state.
        return getArtifactRefreshState() != REFRESH_IDLE;
    }
    
    public int getArtifactRefreshState() {
        return artifactRefreshState;
    }

    public void setArtifactRefreshState(int artifactRefreshState) {
        this.artifactRefreshState = artifactRefreshState;
    }

    public Date getArtifactStateChangedOn() {
        return artifactStateChangedOn;
    }

    public void setArtifactStateChangedOn(Date artifactStateChangedOn) {
        this.artifactStateChangedOn = artifactStateChangedOn;
    }

    @ComputedAccessor
    public int getActualSiteType() {
        // A stored non-zero type wins. For 0, optimized true gives 2 | 8 = 10, while false or null
        // gives SITETYPE_SITEXML (1).
        int result = getSiteType();
        if (result == SITETYPE_UNKNOWN)
            result = isOptimized() != null && isOptimized() ? SITETYPE_CONTENT_34 | SITETYPE_ARTIFACTS_34 : SITETYPE_SITEXML; 
        return result;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public int getSiteType() {
        return siteType;
    }

    @ComputedAccessor
    public boolean hasCompositeContent() {
        // Masks with 4 | 16 = 20. For example, type 10 gives 10 & 20 = 0, so false, while 6 gives
        // 6 & 20 = 4, so true. The derived fallbacks 10 and 1 never count as composite.
        return (getActualSiteType() & (SITETYPE_CONTENT_COMPOSITE | SITETYPE_ARTIFACTS_COMPOSITE)) != 0;
    }

    @ComputedAccessor
    public boolean isFullArtifactScanRequested() {
        // Exact equality on the field, so only REFRESH_SCHEDULED_FULL returns true; quick
        // scheduling or processing do not.
        return artifactRefreshState == REFRESH_SCHEDULED_FULL;
    }

    
}
