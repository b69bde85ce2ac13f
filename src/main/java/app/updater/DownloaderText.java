package app.updater;

// Stand-in for the decoder of this package's hidden strings: by the owner's rule no working
// decoder is written, so decode hands its argument back.
class DownloaderText {
	static String decode(String s) {
		return s;
	}
}
