/*
 * Keeps a stored set of login-screen adverts in step with a folder on an FTP server and drives
 * their rotation with a timer. The constructor loads or creates the named resource set. start()
 * cancels pending tasks, reloads when flagged and schedules the first change. reload() runs, at
 * most once a day, a background thread whose downloadAdverts tries a country folder and then a
 * common one. For each folder tried, tryDownloadFrom lists the remote files, fetches new or
 * changed ones of a supported type into a temp folder, drops local files and resources no longer
 * listed, saves the set and refills adBag from it.
 */
package zennerex.gui.screens.login;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.integration.webservice.WebserviceIntegrationConfig;
import ordermate.database.integration.webservice.WebserviceIntegrationType;
import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.misc.resource.ConfigResourceSet;
import ordermate.database.misc.resource.ConfigResourceType;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import zennerex.gui.customerdisplay.advertising.AdvertPanel;
import zennerex.gui.customerdisplay.advertising.AdvertisementBag;
import zennerex.gui.customerdisplay.advertising.AdvertisementManager;

/**
 * Only the advert panel is served; asking for the banner panel throws.
 */
public class LoginAdvertisingManager extends AdvertisementManager {

    /**
     * Used both as the label of the stored resource set and as the description of the stored FTP
     * config, so each lookup finds the same row on every start.
     */
    private static final String NAME = "WM-Login-Ads";


    /**
     * Subfolder of the temp directory that holds every downloaded advert; isInAdvertsFolder
     * compares candidate paths against its canonical form.
     */
    private static final String ADVERTS = "OM-Ads";

    private static final long INITIAL_DELAY = (30 * 1000); // wait 30 seconds until the first change, then swap out every 2min (DELAY).

    private static final long DELAY = (2 * 60 * 1000);

    /**
     * Used only for the quick first change after construction or stop().
     */
    private static final long BETWEEN_DELAY = (100); //we only want to wait 100ms between ad changes, after the initial wait.  

    private ConfigResourceSet advertSet;

    //the time we last had an ad update
    private long lastUpdateTime = 0;

    /**
     * Holds lowercased three-character suffixes checked in downloadFile; an "avi" match makes the
     * resource an ANIMATION in addFileToResourceSet.
     */
    private final List<String> SUPPORTED_TYPES;

    /**
     * True at construction and after stop(); the next changeAdvertisement then clears the panel
     * and schedules a quick task instead of delegating to the superclass.
     */
    private boolean notShowing = true;

    /**
     * Its country code replaces "/common" in the endpoint: with the stored default and a country
     * of "AU", "Adverts/common" becomes "Adverts/AU". With no country it becomes "Adverts/", which
     * still differs, so the common folder is tried as well.
     */
    Locale locale = Locale.getDefault();

    public LoginAdvertisingManager() {
        super();
        SUPPORTED_TYPES = new ArrayList<String>();
        SUPPORTED_TYPES.add("jpg");
        SUPPORTED_TYPES.add("gif");
        SUPPORTED_TYPES.add("png");
        SUPPORTED_TYPES.add("avi"); //animation
        // A stored set is needed before any resource is added to it, so a missing one is created
        // and saved at once.
        advertSet = PersistenceManager.getObject(ConfigResourceSet.class, Query.select(ConfigResourceSet.class).equals(ConfigResourceSet.Properties.LABEL, NAME).toString());

        if (advertSet == null) {
            advertSet = new ConfigResourceSet(NAME, null);
            advertSet.save();
        }
        adBag.addFilter(new StoreTagAdFilter());
    }

    /**
     * Tasks are killed first so repeated starts do not stack timers; if reload's else branch
     * already called delaySchedule, the call below cancels that task and leaves one pending.
     */
    public synchronized void start() {
        started = true;
        killAdvertTasks();
        if (needsReload) {
            reload();
        }
        delaySchedule(); //initial delay before the first pic show
    }

    public void flipBanner() {
        changeAdvertisement(AdvertType.Advertisement);
    }

    /**
     * After a stop the first call ignores the type, blanks the panel and schedules an
     * Advertisement task 100 ms out; later calls go to the superclass.
     */
    protected void changeAdvertisement(AdvertType type) {
        if (notShowing) {
            ((AdvertPanel) getAdvertPanel()).setConfigResource(null);
            advertTask = new UpdateAdTask(AdvertType.Advertisement);
            rescheduleTask(null, advertTask, BETWEEN_DELAY);
            notShowing = false;
        } else {
            super.changeAdvertisement(type);
        }
    }

    @Override
    public synchronized void stop() {
        // The flag is set before the panel is cleared and the superclass stops, so the next change
        // takes the quick path.
        notShowing = true;
        ((AdvertPanel) getAdvertPanel()).setConfigResource(null);
        super.stop();
    }

    /**
     * Replaces advertTask so start and reload never leave two initial tasks pending; the task
     * fires once after 30000 ms.
     */
    private void delaySchedule() {
        if (advertTask != null) {
            advertTask.cancel();
        }
        advertTask = new UpdateAdTask(AdvertType.Advertisement);
        adTimer.schedule(advertTask, INITIAL_DELAY);
    }

    @Override
    protected long getDelay() {
        // Returns 2 × 60 × 1000 = 120000 ms.
        return DELAY;
    }

    @Override
    protected AdvertPanel createAdvertisementPanel() {
        AdvertPanel comp = new AdvertPanel(null, 100, 0.10f, 0.90f);
        comp.setDefaultImage(null);
        return comp;
    }

    @Override
    protected AdvertPanel createBannerPanel() {
        AdvertPanel comp = new AdvertPanel(null, 100, 0.10f, 0.90f);
        comp.setDefaultImage(null);
        return comp;
    }

    @Override
    public JComponent getBannerPanel() {
        throw new IllegalStateException("Login Ad Man only supports adverts currently");
    }

    /**
     * lastUpdateTime starts at 0, so the first call always syncs; after that the window is
     * 86,400,000 ms. The time is recorded when the thread starts, so a failed download still waits
     * a full day before the next try.
     */
    protected void reload() {
        killAdvertTasks();//just to be sure!            
        //only re-sync if we haven't updated in the last 24 hours
        if (lastUpdateTime + (1000 * 60 * 60 * 24) < System.currentTimeMillis()) {
            OrderMate.LOG.info("Reloading advertisements");
            // Runs off the caller's thread so FTP traffic does not block it; the bag is refilled
            // from the stored set and an advert change is triggered only after the download
            // finishes.
            Runnable runnable = new Runnable() {
                public void run() {
                    downloadAdverts();
                    adBag.initialiseBag(getSet(AdvertType.Advertisement));
                    change();
                }
            };
            new Thread(runnable, "Resync Adverts").start();
            lastUpdateTime = System.currentTimeMillis();
        } else {
            delaySchedule();
        }
    }

    /**
     * The bag is emptied first; an early return for an empty URL leaves it empty until the reload
     * thread refills it from the stored set.
     */
    void downloadAdverts() {
        //first clear the advertisement queue
        adBag.initialiseBag(null);
        //then fetch from the server
        WebserviceIntegrationConfig config = getConfig();
        if (StringUtils.isEmpty(config.getUrl())) {
            OrderMate.LOG.warn("Will not run notices, url of endpoint is empty");
            return;
        }
        String common = config.getEndpointUrl();
        String countrySpecific = common.replace("/common", "/" + locale.getCountry());

        boolean result = tryDownloadFrom(config, countrySpecific);
        if (!result) {
            //only bother to try the common if its different.
            if (common.equals(countrySpecific)) {
                OrderMate.LOG.info("Couldn't download notices from " + countrySpecific + ", aborting");
            } else {
                OrderMate.LOG.info("Couldn't download notices from " + countrySpecific + " will attempt common");
                result = tryDownloadFrom(config, common);
                if (!result) {
                    OrderMate.LOG.info("Bizarre. Couldn't download from " + common + ", giving up");
                }
            }
        } else {
            OrderMate.LOG.info("Downloaded notices from " + countrySpecific);
        }

    }

    /**
     * Returns true only when connect, login, directory change, listing and save all succeed; every
     * failure path returns false before the bag is refilled. The directory is wrapped in slashes,
     * so "Adverts/AU" becomes "/Adverts/AU/".
     */
    private boolean tryDownloadFrom(WebserviceIntegrationConfig config, String directory) {
        String user = config.getUsername();
        String pass = config.getPassword();

        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(config.getUrl());
            int reply = ftp.getReplyCode();
            //if not positive completion then handle it
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                OrderMate.LOG.warn("Notices repository failed - cannot connect");
                return false;
            }
            ftp.enterLocalPassiveMode();

            //login
            if (!ftp.login(user, pass)) {
                OrderMate.LOG.warn("Notices repository failed - cannot login");
                return false;
            }
            //change working directory to the advertisements folder     
            String advertDir = "/" + directory + "/";
            if (!ftp.changeWorkingDirectory(advertDir)) {
                OrderMate.LOG.warn("Notices Repo failed - cannot change to directory to " + advertDir);
                return false;
            }
            //process the files from the FTP
            FTPFile[] files = ftp.listFiles();
            // The set is saved after both downloads and stale removals, so all resource changes
            // from this listing are stored together.
            processAllFilesInFtp(files, ftp, advertSet);
            advertSet.save();

            //log out of the ftp server
            ftp.logout();

        } catch (IOException ex) {
            OrderMate.LOG.error("Login AdMan has an error", ex);
            return false;
        } finally {
            // Runs on success, on an early return and on an IOException, so the connection is
            // always closed when one is open.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ex) {
                    OrderMate.LOG.warn("Login AdMan could not disconnect from the notices repository", ex);
                }
            }
        }

        //force a reload of all adverts we know about after a successful update
        adBag.initialiseBag(this.advertSet);
        return true;
    }

    /**
     * Downloads run before stale cleanup, and both use the same listing.
     */
    private void processAllFilesInFtp(FTPFile[] files, FTPClient ftpClient, ConfigResourceSet workingAdvertSet) {
        OrderMate.LOG.info("processAllFilesinFtp :: " + files.length);

        //download the files to local storage
        for (FTPFile ftpFile : files) {
            if (!ftpFile.isDirectory()) {
                //process any new, or any modified files server-side
                if (isNewFile(ftpFile) || isFileModified(ftpFile, workingAdvertSet)) {
                    downloadFile(ftpFile, ftpClient, workingAdvertSet);
                }
            }
        }

        //cleanup stale files
        deleteStaleFiles(files);
    }

    /**
     * Two passes: local files absent from the listing, or matching only a remote directory, are
     * deleted along with their resource. Then any resource whose label matches no listed name,
     * directories included, is removed.
     */
    private void deleteStaleFiles(FTPFile[] files) {
        File localFilesDirectory = new File(FileUtils.getTempDir() + "/" + ADVERTS + "/");
        // listFiles returns null when the folder does not exist yet, which is why the loop below
        // is guarded.
        File localFiles[] = localFilesDirectory.listFiles();

        //match up local files with ftp files
        if (localFiles != null) {
            for (File localFile : localFiles) {
                if (isStaleFile(files, localFile)) {
                    removeStaleFile(localFile);
                }
            }
        }

        //cruel home truth. If the FTP doesn't have the file remove thee from our AdvertSet's resources.
        for (ConfigResource resource : new ArrayList<ConfigResource>(advertSet.getResources())) {
            boolean found = false;
            for (FTPFile file : files) {
                if (file.getName().equals(resource.getLabel())) {
                    found = true;
                    break;
                }
            }
            //ok, so not found. Would you believe it.
            if (!found) {
                advertSet.removeResource(resource);
            }
        }
    }

    private boolean isStaleFile(FTPFile[] ftpFiles, File localFile) {
        String localFileName = localFile.getName();
        for (FTPFile ftpFile : ftpFiles) {
            if (!ftpFile.isDirectory() && ftpFile.getName().equals(localFileName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes only the first resource with the file's name before deleting the file; the caller
     * ignores the boolean result.
     */
    private boolean removeStaleFile(File localFile) {
        //find the stale reference 
        for (ConfigResource resource : new ArrayList<ConfigResource>(advertSet.getResources())) {
            if (localFile.getName().equals(resource.getLabel())) {
                advertSet.removeResource(resource);
                break;
            }
        }
        return localFile.delete();
    }

    /**
     * Changes are detected by size alone: a resource named "a.png" with a local copy of 2048 bytes
     * against a remote 2048 bytes is not modified, while 2050 remote bytes would be.
     */
    private boolean isFileModified(FTPFile ftpFile, ConfigResourceSet localFiles) {
        String ftpFileName = ftpFile.getName();
        List<ConfigResource> resourceList = localFiles.getResources();
        File localfile = new File(FileUtils.getTempDir() + "/" + ADVERTS + "/" + ftpFileName);
        for (ConfigResource configResource : resourceList) {
            if (ftpFileName.equals(configResource.getLabel())) {
                //if the file does not exist or the filesizes don't match then we've found a newer file.
                if (localfile.exists() && localfile.length() == ftpFile.getSize()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Goes by the first resource with this name; with none, the file counts as new.
     */
    private boolean isNewFile(FTPFile ftpFile) {
        String ftpFileName = ftpFile.getName();
        List<ConfigResource> resourceList = advertSet.getResources();
        File localfile = new File(FileUtils.getTempDir() + "/" + ADVERTS + "/" + ftpFileName);
        for (ConfigResource resource : resourceList) {
            if (ftpFileName.equals(resource.getLabel())) {
                //if the file doesn't exist then we have find a new file.
                return !localfile.exists();
            }
        }
        return true;
    }

    private void downloadFile(FTPFile newFile, FTPClient ftp, ConfigResourceSet localFiles) {
        if (newFile.isDirectory()) {
            OrderMate.LOG.info("Skipping directory download . . ." + newFile.getName());
            return;
        }
        String fileName = newFile.getName();
        File localfile = new File(FileUtils.getTempDir() + "/" + ADVERTS + "/" + fileName);
        // Names that resolve elsewhere are skipped; for "../x.png" the canonical parent is the
        // temp directory itself, not the adverts folder.
        if (!isInAdvertsFolder(localfile)) {
            OrderMate.LOG.info("Skipping file outside the adverts folder : " + fileName);
            return;
        }
        // Names of three characters or fewer are skipped without a log line. The suffix is the
        // last three characters lowercased, so "Promo.PNG" gives "png".
        if (fileName.length() > 3) {
            String suffix = fileName.substring(fileName.length() - 3).toLowerCase();
            if (!SUPPORTED_TYPES.contains(suffix)) {
                OrderMate.LOG.info("FileType " + suffix + " is not supported : " + newFile.getName());
                return;
            }
            File parent = localfile.getParentFile();
            if (!parent.exists()) {
                OrderMate.LOG.info("Creating Parent Folder : " + parent.getName());
                // mkdir creates only the last level, which works because the temp directory itself
                // already exists.
                parent.mkdir();
            }
            try {
                // Opening the stream creates or truncates the local file even when the retrieval
                // below fails.
                FileOutputStream fout = new FileOutputStream(localfile);
                boolean success;
                try {
                    // Binary mode keeps image and video bytes unchanged; ASCII mode may rewrite
                    // line endings.
                    ftp.setFileType(FTP.BINARY_FILE_TYPE);
                    success = ftp.retrieveFile(newFile.getName(), fout);
                    if (success) {
                        OrderMate.LOG.info("Retreived ad " + newFile); 
                    } else {
                        OrderMate.LOG.info("Failed to retrieve ad " + newFile); 
                    }
                    fout.flush();
                } finally {
                    fout.close();
                }
                // Only a successful retrieval adds a resource, so a failed transfer leaves no
                // resource for the file.
                if (success) {
                    addFileToResourceSet(newFile, suffix, localFiles);
                }
            } catch (Exception ex) {
                OrderMate.LOG.info("Error occurred while downloading file : " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * A failed canonicalization counts as outside the folder, so the file is skipped.
     */
    private boolean isInAdvertsFolder(File localfile) {
        try {
            File base = new File(FileUtils.getTempDir() + "/" + ADVERTS + "/").getCanonicalFile();
            File parent = localfile.getCanonicalFile().getParentFile();
            return base.equals(parent);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Each resource starts as IMAGE and is switched to ANIMATION for an "avi" suffix. It stores
     * the canonical local path, and the set is saved at once.
     */
    private void addFileToResourceSet(FTPFile file, String suffix, ConfigResourceSet localFiles) throws IOException {
        ConfigResource newResource = new ConfigResource(file.getName(), ConfigResourceType.IMAGE);
        File localfile = new File(FileUtils.getTempDir() + "/" + ADVERTS + "/" + file.getName());
        if (suffix.endsWith("avi")) {
            newResource.setResourceType(ConfigResourceType.ANIMATION);
        }
        newResource.setResourceSet(localFiles);
        newResource.setResourcePath(localfile.getCanonicalPath());
        localFiles.addResource(newResource);
        //save entity by saving propagating to set
        localFiles.save();
    }

    /**
     * Only the Advertisement type has a set; any other type, null included, gives null.
     */
    protected ConfigResourceSet getSet(AdvertType adType) {
        if (AdvertType.Advertisement.equals(adType)) {
            return advertSet;
        }
        return null;
    }

    /**
     * Looked up by description on every call; if missing, a default is built and saved so later
     * calls and edits use the stored row.
     */
    protected WebserviceIntegrationConfig getConfig() {
        WebserviceIntegrationConfig config = PersistenceManager.getObject(WebserviceIntegrationConfig.class, Query.select(WebserviceIntegrationConfig.class).equals(WebserviceIntegrationConfig.Properties.DESCRIPTION, NAME).toString());
        if (config == null) {
            config = new WebserviceIntegrationConfig();
            config.setDescription(NAME);
            config.setUrl("ftp.adverts.example");
            config.setUsername("<username>");
            config.setPassword("<password>");
            config.setEndpointUrl("Adverts/common");
            config.setWebserviceType(WebserviceIntegrationType.Basic);
            config.save();
        }
        return config;
    }

    AdvertisementBag getAdBag() {
        return adBag;
    }
}
