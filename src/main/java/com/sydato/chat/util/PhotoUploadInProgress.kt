package com.sydato.chat.util

/**
 * A photo of ours still uploading; sid is the one its message will carry.
 */
class PhotoUploadInProgress(val sid: String)
