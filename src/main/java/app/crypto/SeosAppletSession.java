package app.crypto;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

import javacard.framework.AID;

public class SeosAppletSession
{
    private static final AID seosAppletAid = new AID( SeosConstants.getSeosAppletAid(),
            (short) 0,
            (byte) SeosConstants.getSeosAppletAid().length);

    private static final AID fileSystemAppletAid = new AID(SeosConstants.getSeosFileSystemAppletAid(),
            (short) 0,
            (byte) SeosConstants.getSeosFileSystemAppletAid().length);

    private static final ResponseWriter responseBufferWriter = new ResponseBufferWriter();
    private static final ResponseWriter appletInstaller = new AppletInstaller();

    private final SecureElementChannel channel;
    private final AesCbcCodec context;
    private boolean initialized;
    public SeosAppletSession( SecureElementChannel channel, AesCbcCodec context )
    {
        this.channel = channel;
        this.context = context;
    }

    public SeosAppletSession(AesCbcCodec context )
    {
        this( new SimulatedCardChannel(), context );
    }

    public void writeFile( FileSpec fileSpec, SeedBlobs blobs )
    {
        channel.sendData( fileSystemAppletAid, appletInstaller, fileSpec.getHeader(), (short) 0, (byte) fileSpec.getHeader().length );

        AID seosFsAid = channel.resolveAid( SeosConstants.getSeosFileSystemAppletAid(), (short) 0, (byte) SeosConstants.getSeosFileSystemAppletAid().length );
        SeosApplet fileSystem = (SeosApplet) channel.getApplet( seosFsAid );
        fileSystem.initialize( blobs, context );

        byte[] payload = fileSpec.buildPayload( blobs.getBlob() );
        channel.sendData( seosAppletAid, responseBufferWriter, payload, (short) 0, (byte) payload.length );

        initialized = true;
    }

    public void abort( byte statusWord1 )
    {
        channel.signal( statusWord1 );
    }

    public void resetChannel()
    {
        channel.reset();
    }

    public void initializeFileSystem() throws IOException
    {
        if( !initialized )
        {
            throw new SecureElementException( StringCipher.decrypt( "", '\u00a8', '=', '\u0003' ) );
        }

        selectApplet();

        transmit( SeosApduFactory.clearFileSystemCommand() );
        transmit( SeosApduFactory.initializeFileSystemCommand( FileSpec.getDefault().getInitData() ) );

        channel.reset();
    }

    public ApduResult selectApplet()
    {
        if( !initialized )
        {
            throw new SecureElementException( StringCipher.unscramble( "", '\u00c2', '\u0004' ) );
        }

        ChannelResponse response = channel.select( seosAppletAid );
        return new ApduResult( response.getData() );
    }

    public FileSystemApplet getFileSystemApplet()
    {
        if( !initialized )
        {
            throw new SecureElementException( StringCipher.decrypt( "", '\u0018', 'u', '\u0001' ) );
        }
        AID seosFsAid = channel.resolveAid( SeosConstants.getSeosFileSystemAppletAid(), (short) 0, (byte) SeosConstants.getSeosFileSystemAppletAid().length );
        return channel.getApplet(seosFsAid);
    }

    public ApduResult transmit( ApduCommand apduCommand ) throws IOException
    {
        if( !initialized )
        {
            throw new SecureElementException( StringCipher.unscramble( "", '\u00fc', '\u0005' ) );
        }
        ChannelResponse response = channel.transmit( new RawApdu(apduCommand.toBytes()) );
        return new ApduResult( response.getData() );
    }

    public void close() throws IOException
    {
        channel.reset();
        channel.disconnect();
        initialized = false;
    }


    public boolean isInitialized()
    {
        return initialized;
    }


    // Hands data sent to the SEOS applet over to the response buffer
    private static final class ResponseBufferWriter implements ResponseWriter
    {
        @Override
        public void write( byte[] buffer, Short bufferOffset, Byte length )
        {
            ResponseBuffer.put( buffer, bufferOffset, length );
        }
    }

    // Hands data sent to the file system applet over to the SEOS applet
    private static final class AppletInstaller implements ResponseWriter
    {
        @Override
        public void write( byte[] buffer, Short bufferOffset, Byte length )
        {
            SeosApplet.createFromBytes( buffer, bufferOffset, length );
        }
    }
}
