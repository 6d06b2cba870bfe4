package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.DirNotFoundException;
import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.FileNotFoundException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.PathNotAbsoluteException;
import com.telviro.integrationagent.exceptions.PathNotFoundException;
import com.telviro.integrationagent.exceptions.PathNotRelativeException;
import com.telviro.integrationagent.exceptions.UnexpectedFatalException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.oro.io.GlobFilenameFilter;

/**
 * This class contains common file-related utilities.
 */
public class FileUtils {

    /**
     * What {@link #resolve(String, File, ExistenceType)} requires to exist at the resolved path.
     */
    public enum ExistenceType {
        /** A file or a directory */
        EITHER,
        /** A file */
        FILE,
        /** A directory */
        DIRECTORY,
        /** Nothing: the path need not exist */
        IGNORE
    }

    /**
     * Resolves a potentially-relative Unix-style String path against an 
     * absolute File base directory.
     * 
     * <p>Note that although this method accepts Unix-style paths in a OS-independant
     * manner (i.e., they will be properly interpreted by any OS), it provides File 
     * instances that contain OS-specific Strings representing platform-specific paths. 
     * Therefore, the File(s) returned by this method will have the Strings returned 
     * by invocations of {@link File#getAbsolutePath()} and {@link File#getPath()} in
     * platform-specific notation (e.g., \ slashes under Windows for directory delimiters)
     * as appropriate to the underlying OS.</p>
     * 
     * @param spath - the Unix-style path String to resolve; may not be null or empty
     * @param baseDir - the absolute File base directory; may not be null
     * @param type - the <code>ExistenceType</code> to return; may not be null
     * @return <code>File</code> corresponding to the path String specified 
     *     and the <code>ExistenceType</code> specified
     * @throws PathNotAbsoluteException If the base directory is not absolute
     * @throws PathNotRelativeException If the String argument is not relative
     * @throws PathNotFoundException If the resolved path does not exists and the {@link 
     *     ExistenceType#EITHER} is the specified <code>ExistenceType</code>
     * @throws FileNotFoundException If the resolved path does not exist and is not actually
     *     a File and the {@link ExistenceType#FILE} is the specified <code>ExistenceType</code>
     * @throws DirNotFoundException If the resolved path does not exist and is not actually
     *     a directory and the {@link ExistenceType#DIRECTORY} is the specified <code>
     *     ExistenceType</code>
     * @throws IllegalArgumentException If any argument is null or the path is empty
     * 
     * @see File#isAbsolute()
     * @see ExistenceType
     */
    public static File resolve(String spath, File baseDir, ExistenceType type) 
      throws PathNotAbsoluteException, PathNotRelativeException, PathNotFoundException {

        if( spath == null )
            throw new NullArgumentException( stringResources[1] );
        
        if( spath.trim().length() == 0 )
            throw new EmptyStringArgumentException( stringResources[1] );
        
        if( baseDir == null )
            throw new NullArgumentException( stringResources[2] );
        
        if( !baseDir.isAbsolute() )
            throw new PathNotAbsoluteException( baseDir.getPath() );
            
        if( type == null )
            throw new NullArgumentException( stringResources[0] );
        
        if( new File( spath ).isAbsolute() ) 
            throw new PathNotRelativeException( spath, baseDir.getPath() );
        
        File temp = getCanonicalFile( new File( baseDir, spath ) );
        
        switch( type ) {
        
            case EITHER :
                if( !temp.exists() )
                    throw new PathNotFoundException( spath, temp.getPath() );
                break;
                
            case FILE :
                if( !temp.isFile() )
                    throw new FileNotFoundException( spath, temp.getPath() );
                break;
                
            case DIRECTORY :
                if( !temp.isDirectory() )
                    throw new DirNotFoundException( spath, temp.getPath() );
                break;
                
            case IGNORE :
                break;
                
            default :
                throw new UnexpectedFatalException( 
                    LogMessages.UNRECOGNIZED_EXISTENCE_TYPE.getLogMessage( type )
                );
                
        }
        
        return temp;
        
    }

    /**
     * Creates an array of files contained in the specified potentially-wildcarded 
     * file spec (UNIX "glob" style globbing)
     * 
     * @param spec - a valid string representing a file spec.
     * @return <code>File</code>(s) corresponding to the spec passed in.
     * @throws DirNotFoundException If the directory of the resolved spec does not
     *  exist 
     * @throws IllegalArgumentException If the argument is null
     * 
     * @see #resolve(String, File, ExistenceType)
     * 
     * @see File#isAbsolute()
     * @see ExistenceType
     */
    public static File[] list(String spec) throws DirNotFoundException  {
        if( spec == null ) {
            throw new NullArgumentException(stringResources[3]);
        }
        
        File parent = new File(spec).getParentFile();
        if( parent == null ) {
            parent = new File("");
        }
        
        parent = getCanonicalFile(parent);
        
        String glob = new File(spec).getName();
        
        if( !parent.isDirectory()) {
            throw new DirNotFoundException(parent.getPath());
        }
        
        return parent.listFiles((java.io.FilenameFilter) new GlobFilenameFilter(glob));
    }
    
    /**
     * Returns the canonical version of the specified File, if available; if the 
     * canonical version is not available, returns {@link File#getAbsoluteFile()}.
     * 
     * @param file - the file to canonicalize
     * @return the canonicalized form of the specified file, or its absolute form 
     *      if it cannot be canonicalized
     */
    public static File getCanonicalFile( File file ){
        
        try {
            return file.getCanonicalFile();
        }catch( IOException e ) {
            return file.getAbsoluteFile();
        }
        
    }
    
    /**
     * Retrieves the name of the currently-configured default encoding for the JVM
     * from the system properties
     * 
     * @return the default encoding
     * @throws UnsupportedEncodingException If the system property is not set
     *     or is empty
     */
    public static String getDefaultEncoding() throws UnsupportedEncodingException {
        
        String enc = System.getProperty( stringResources[4] );
        
        if( enc == null || enc.trim().length() == 0 )
            throw new UnsupportedEncodingException( LogMessages.NO_DEFAULT_ENCODING.getLogMessage() );
        
        return enc.trim();
        
    }
    
    /**
     * Internal string resource array
     */
    private final static String[] stringResources = decodeStringResources();
    
    /**
     * Decodes the internal string resources
     * 
     * @return static String array containing internal string resources
     */
    private static String[] decodeStringResources(){
        
        String[] temp = new String[5];
        int i = 0;
        
        temp[i++] = "";
        temp[i++] = "";
        temp[i++] = "";
        temp[i++] = "";
        temp[i++] = "";
        
        char[] c;
        
        for( i = 0; i < temp.length; i ++ ) {
            
            c = temp[i].toCharArray();
            
            for( int j = 0; j < c.length; j ++ ) {
                switch( j % 5 ) {
                    
                    case 0 :
                        c[j] ^= 0x4a; 
                        break;
                        
                    case 1 :
                        c[j] ^= 0x3e;
                        break;
                    
                    case 2 :
                        c[j] ^= 0x42;
                        break;
                        
                    case 3 :
                        c[j] ^= 0x67;
                        break;
                        
                    default :
                        c[j] ^= 0x09;
                        break;
                }
            }
            
            temp[i] = new String( c ).intern();
            
        }
       
        return temp;
        
    }
    
}
