/*
 * Downloads a list of files from a base URL into the client directory on its own thread. It then
 * optionally records checksums of up to three archives and extracts them, and finally creates a
 * Game for gameName. Progress is published through public fields (percent, speed, currentFile,
 * status, failed) that other code can poll while run() executes. DownloadInfo.totalSize must be
 * set before the thread starts, since percent is computed against it. The first IOException or
 * NoSuchAlgorithmException ends the whole run, with failed set and the exception text in status.
 */
package app.updater;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import net.launcher.components.Game;

public class Downloader extends Thread
{
	
/**
 * Whole-number share of totalBytes received so far, summed across all files; e.g. 30,000,000 of
 * 120,000,000 bytes gives 25.
 */
public int percent = 0;

    public long totalBytes = 0;
    public long bytesDownloaded = 0;
    public String currentFile = DownloaderText.decode("");

    /**
     * Whole bytes per millisecond over the last measured window, roughly kilobytes per second; it
     * changes only inside the download loop.
     */
    public int speed = 0;
    public List fileNames;
    public String status = DownloaderText.decode("");
    /**
     * Set to true only by the catch in run(), at the same time as status receives the exception
     * text.
     */
    public boolean failed = false;
	
    /**
     * Each flag enables one extraction step after all downloads finish; the steps run in
     * declaration order.
     */
    public boolean unzipFirst = false;
    public boolean unzipSecond = false;
    public boolean unzipThird = false;

    public String gameName;
	
    public Downloader(List fileNames, boolean unzipFirst, boolean unzipSecond, boolean unzipThird, String gameName) 
	{
        this.fileNames = fileNames;
		this.unzipFirst = unzipFirst;
		this.unzipSecond = unzipSecond;
		this.unzipThird = unzipThird;
		this.gameName = gameName;
    }
	
    @Override
    public final void run() 
	{
        try 
		{
            String clientPath = LauncherUtils.getClientDirectory().getAbsolutePath();
            String baseUrl = LauncherUtils.getUrl(DownloaderText.decode(""));

			File file = new File(clientPath);
			
			if(!file.exists()) 
				file.mkdirs();
			
            // Read once before the loop. bytesDownloaded is not reset in run(), so percent spans
            // every file in the list.
            totalBytes = DownloadInfo.totalSize;
			
            status = DownloaderText.decode("");
            // One 64 KiB buffer is reused for every file.
            byte[] data = new byte[65536];
			
            for (Iterator<String> iterator = fileNames.iterator(); iterator.hasNext(); ) 
			{
                currentFile = iterator.next();
				
                String urlString = currentFile.replace(DownloaderText.decode(""), DownloaderText.decode(""));
                LauncherUtils.log(DownloaderText.decode("")+currentFile);
				
                try
				{
				 // Creates the folder part of the entry path. When lastIndexOf finds nothing,
				 // substring(0, -1) throws, and the catch leaves file pointing at the previous
				 // directory, which already exists.
				 file = new File(clientPath + DownloaderText.decode("") + currentFile.substring(0, currentFile.lastIndexOf(DownloaderText.decode(""))));
				} catch(Exception e){}
				
				if(!file.exists()) 
					file.mkdirs();
	
				// Both streams close after each file, even on failure. An IOException here goes to
				// the outer catch and skips the remaining files, extraction and the game start.
				try (
					InputStream input = new BufferedInputStream(new URL(baseUrl + urlString).openStream());
					FileOutputStream output = new FileOutputStream(clientPath + DownloaderText.decode("") + currentFile);
				) 
				{
					long startTime = System.currentTimeMillis();
					int bytesSinceLastUpdate = 0;
					int count;
                    MessageDigest digest = MessageDigest.getInstance(DownloaderText.decode(""));
					
                    while ((count = input.read(data, 0, data.length)) != -1) 
					{
                        output.write(data, 0, count);
                        digest.update(data, 0, count);
                        bytesDownloaded += count;
                        percent = (int) (bytesDownloaded * 100 / totalBytes);
                        bytesSinceLastUpdate += count;

                        long now = System.currentTimeMillis();
                        long millis = now - startTime;

                        // Refresh the speed about once per second
                        if (millis >= 1000) 
						{
							// Multiplies bytes per ms by 100 and truncates, then divides by 100
							// and truncates again, leaving whole bytes per millisecond; 2,500,000
							// bytes in 1000 ms gives 250000, then 2500.
							float kbps = (float) bytesSinceLastUpdate / millis * 100.0f;
							int kbpsInt = (int) kbps;
							kbpsInt = (int) (kbpsInt / 100.0f);
							speed = kbpsInt;
							bytesSinceLastUpdate = 0;
							// Advances the window by exactly one second instead of to now, so the
							// next refresh is due one second after this window's start.
							startTime += 1000;
						}
					}
                }
				
                LauncherUtils.log(DownloaderText.decode("")+currentFile);
            }
			
            status = DownloaderText.decode("");
			
			// The checksum is stored before extraction because ZipExtractor.unzip deletes the
			// archive once it has extracted it.
			if(unzipFirst) 
			{
				String folderIn = LauncherUtils.getGameDirectory().getAbsolutePath() + File.separator;
				String zipIn = folderIn + DownloaderText.decode("");

				String key = LauncherUtils.getKeyPrefix() + DownloaderText.decode("");
				LauncherUtils.setConfig(key, DownloadInfo.checksum(new File(zipIn).toURI().toURL()));
				ZipExtractor.unzip(folderIn, zipIn);
			}
			
			if(unzipSecond) 
			{
				String folderIn = LauncherUtils.getGameDirectory().getAbsolutePath() + File.separator;
				String zipIn = folderIn + DownloaderText.decode("");

				String key = LauncherUtils.getKeyPrefix() + DownloaderText.decode("");
				LauncherUtils.setConfig(key, DownloadInfo.checksum(new File(zipIn).toURI().toURL()));
				ZipExtractor.unzip(folderIn, zipIn);
			}


                // Unlike the two game-directory archives, this one lives in the client directory
                // and its config key has no key prefix.
                if(unzipThird) 
				{
					String folderIn = LauncherUtils.getClientDirectory().getAbsolutePath() + File.separator;
					String zipIn = folderIn + DownloaderText.decode("");

					String key = DownloaderText.decode("");
					LauncherUtils.setConfig(key, DownloadInfo.checksum(new File(zipIn).toURI().toURL()));
					ZipExtractor.unzip(folderIn, zipIn);
                }

			// Reached only when every download and every enabled extraction succeeded.
			new Game(gameName);
        } 
		catch (IOException | NoSuchAlgorithmException e) 
		{
            status = e.toString();
            failed = true;
        }
    }
	
}
