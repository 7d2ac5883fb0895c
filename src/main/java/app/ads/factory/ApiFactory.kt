package app.ads.factory

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The JSON converter of the API client.
 */
object ApiFactory {
    fun create(): Converter.Factory = GsonConverterFactory.create()
}
