package quavaLia;

/** the controlling application thread */
class ApplicationThread extends java.lang.Thread {

      // constructor

    ApplicationThread( final XletApplication downloader, final String name ) {
        // The name becomes the thread name.
        super( name );
        this.downloader = downloader;
    } //end of constructor


    /** main thread entry point */
    public void run() {
        // "end run" is logged in finally so it appears even if runApplication throws. The
        // exception still ends the thread.
        try {
            LogManager.log( 1, "start run" );
            this.downloader.runApplication();
        } finally {
            LogManager.log( 1, "end run" );
        } //end of try/finally
    } //end of run()


    private final XletApplication downloader;

}  // end of ApplicationThread class
