// Stand-in for Minecraft 26.3 (not the real code): the world's rain and thunder cycle, saved with the server.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public class WeatherData extends SavedData {
    public static final Codec<WeatherData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("clear_weather_time", 0).forGetter(WeatherData::getClearWeatherTime),
            Codec.BOOL.optionalFieldOf("raining", false).forGetter(WeatherData::isRaining),
            Codec.INT.optionalFieldOf("rain_time", 0).forGetter(WeatherData::getRainTime),
            Codec.BOOL.optionalFieldOf("thundering", false).forGetter(WeatherData::isThundering),
            Codec.INT.optionalFieldOf("thunder_time", 0).forGetter(WeatherData::getThunderTime)
    ).apply(i, WeatherData::new));
    public static final SavedDataType<WeatherData> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("weather"), WeatherData::new, CODEC, null);

    private int clearWeatherTime;
    private boolean raining;
    private int rainTime;
    private boolean thundering;
    private int thunderTime;

    public WeatherData() {
    }

    public WeatherData(int clearWeatherTime, boolean raining, int rainTime, boolean thundering, int thunderTime) {
        this.clearWeatherTime = clearWeatherTime;
        this.raining = raining;
        this.rainTime = rainTime;
        this.thundering = thundering;
        this.thunderTime = thunderTime;
    }

    public int getClearWeatherTime() { return clearWeatherTime; }

    public boolean isRaining() { return raining; }

    public int getRainTime() { return rainTime; }

    public boolean isThundering() { return thundering; }

    public int getThunderTime() { return thunderTime; }

    public void setClearWeatherTime(int t) { clearWeatherTime = t; setDirty(); }

    public void setRaining(boolean b) { raining = b; setDirty(); }

    public void setRainTime(int t) { rainTime = t; setDirty(); }

    public void setThundering(boolean b) { thundering = b; setDirty(); }

    public void setThunderTime(int t) { thunderTime = t; setDirty(); }
}
