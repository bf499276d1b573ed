package tv.douyu.model.enumeration;

/**
 * How playback ended: the stream completed, or an error of the decoder, network, server or format.
 */
public enum MediaStatus {
    Completion, Error_HardWare, Error_Network, Error_Server, Error_Unsupported
}
