package com.ss.android.pb.evvidex.api.search;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf messages of the search "find" page (proto3 wire format):
 * <pre>
 * message ExplodeItem { int64 id = 1; string name = 2; string link_url = 3; }
 * message ExplodeData { repeated ExplodeItem first_item_list = 1; repeated ExplodeItem second_item_list = 2; }
 * message ExplodeResponseV2 { ExplodeData data = 1; }
 * </pre>
 */
public final class Search {
    private Search() {
    }

    public static final class ExplodeItem extends AbstractMessageLite<ExplodeItem, ExplodeItem.Builder> {
        private static final ExplodeItem DEFAULT_INSTANCE = new ExplodeItem();
        private static final Parser<ExplodeItem> PARSER = new AbstractParser<ExplodeItem>() {
            public ExplodeItem parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, registry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private long id_;
        private String name_ = "";
        private String linkUrl_ = "";

        public long getId() {
            return id_;
        }

        public String getName() {
            return name_;
        }

        public String getLinkUrl() {
            return linkUrl_;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (id_ != 0L) output.writeInt64(1, id_);
            if (!name_.isEmpty()) output.writeString(2, name_);
            if (!linkUrl_.isEmpty()) output.writeString(3, linkUrl_);
        }

        public int getSerializedSize() {
            int size = 0;
            if (id_ != 0L) size += CodedOutputStream.computeInt64Size(1, id_);
            if (!name_.isEmpty()) size += CodedOutputStream.computeStringSize(2, name_);
            if (!linkUrl_.isEmpty()) size += CodedOutputStream.computeStringSize(3, linkUrl_);
            return size;
        }

        public final boolean isInitialized() {
            return true;
        }

        public static ExplodeItem getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public ExplodeItem getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ExplodeItem> parser() {
            return PARSER;
        }

        public Parser<ExplodeItem> getParserForType() {
            return PARSER;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder().internalMergeFrom(this);
        }

        public static final class Builder extends AbstractMessageLite.Builder<ExplodeItem, Builder> {
            private final ExplodeItem result = new ExplodeItem();

            private Builder() {
            }

            public Builder setId(long value) {
                result.id_ = value;
                return this;
            }

            public Builder setName(String value) {
                if (value == null) throw new NullPointerException();
                result.name_ = value;
                return this;
            }

            public Builder setLinkUrl(String value) {
                if (value == null) throw new NullPointerException();
                result.linkUrl_ = value;
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) return this;
                    else if (tag == 8) result.id_ = input.readInt64();
                    else if (tag == 18) result.name_ = input.readStringRequireUtf8();
                    else if (tag == 26) result.linkUrl_ = input.readStringRequireUtf8();
                    else if (!input.skipField(tag)) return this;
                }
            }

            protected Builder internalMergeFrom(ExplodeItem other) {
                if (other.id_ != 0L) result.id_ = other.id_;
                if (!other.name_.isEmpty()) result.name_ = other.name_;
                if (!other.linkUrl_.isEmpty()) result.linkUrl_ = other.linkUrl_;
                return this;
            }

            public Builder clear() {
                result.id_ = 0L;
                result.name_ = "";
                result.linkUrl_ = "";
                return this;
            }

            public ExplodeItem build() {
                return buildPartial();
            }

            public ExplodeItem buildPartial() {
                return new Builder().internalMergeFrom(result).result;
            }

            public Builder clone() {
                return new Builder().internalMergeFrom(result);
            }

            public ExplodeItem getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public final boolean isInitialized() {
                return true;
            }
        }
    }

    public static final class ExplodeData extends AbstractMessageLite<ExplodeData, ExplodeData.Builder> {
        private static final ExplodeData DEFAULT_INSTANCE = new ExplodeData();
        private static final Parser<ExplodeData> PARSER = new AbstractParser<ExplodeData>() {
            public ExplodeData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, registry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private List<ExplodeItem> firstItemList_ = Collections.emptyList();
        private List<ExplodeItem> secondItemList_ = Collections.emptyList();

        public List<ExplodeItem> getFirstItemListList() {
            return firstItemList_;
        }

        public List<ExplodeItem> getSecondItemListList() {
            return secondItemList_;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            for (ExplodeItem item : firstItemList_) output.writeMessage(1, item);
            for (ExplodeItem item : secondItemList_) output.writeMessage(2, item);
        }

        public int getSerializedSize() {
            int size = 0;
            for (ExplodeItem item : firstItemList_) size += CodedOutputStream.computeMessageSize(1, item);
            for (ExplodeItem item : secondItemList_) size += CodedOutputStream.computeMessageSize(2, item);
            return size;
        }

        public final boolean isInitialized() {
            return true;
        }

        public static ExplodeData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public ExplodeData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ExplodeData> parser() {
            return PARSER;
        }

        public Parser<ExplodeData> getParserForType() {
            return PARSER;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder().internalMergeFrom(this);
        }

        public static final class Builder extends AbstractMessageLite.Builder<ExplodeData, Builder> {
            private final List<ExplodeItem> firstItemList = new ArrayList<>();
            private final List<ExplodeItem> secondItemList = new ArrayList<>();

            private Builder() {
            }

            public Builder addFirstItemList(ExplodeItem value) {
                if (value == null) throw new NullPointerException();
                firstItemList.add(value);
                return this;
            }

            public Builder addSecondItemList(ExplodeItem value) {
                if (value == null) throw new NullPointerException();
                secondItemList.add(value);
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) return this;
                    else if (tag == 10) firstItemList.add(input.readMessage(ExplodeItem.parser(), registry));
                    else if (tag == 18) secondItemList.add(input.readMessage(ExplodeItem.parser(), registry));
                    else if (!input.skipField(tag)) return this;
                }
            }

            protected Builder internalMergeFrom(ExplodeData other) {
                firstItemList.addAll(other.firstItemList_);
                secondItemList.addAll(other.secondItemList_);
                return this;
            }

            public Builder clear() {
                firstItemList.clear();
                secondItemList.clear();
                return this;
            }

            public ExplodeData build() {
                return buildPartial();
            }

            public ExplodeData buildPartial() {
                ExplodeData data = new ExplodeData();
                data.firstItemList_ = Collections.unmodifiableList(new ArrayList<>(firstItemList));
                data.secondItemList_ = Collections.unmodifiableList(new ArrayList<>(secondItemList));
                return data;
            }

            public Builder clone() {
                return new Builder().internalMergeFrom(buildPartial());
            }

            public ExplodeData getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public final boolean isInitialized() {
                return true;
            }
        }
    }

    public static final class ExplodeResponseV2 extends AbstractMessageLite<ExplodeResponseV2, ExplodeResponseV2.Builder> {
        private static final ExplodeResponseV2 DEFAULT_INSTANCE = new ExplodeResponseV2();
        private static final Parser<ExplodeResponseV2> PARSER = new AbstractParser<ExplodeResponseV2>() {
            public ExplodeResponseV2 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, registry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private ExplodeData data_;

        public ExplodeData getData() {
            return data_ == null ? ExplodeData.getDefaultInstance() : data_;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (data_ != null) output.writeMessage(1, data_);
        }

        public int getSerializedSize() {
            return data_ == null ? 0 : CodedOutputStream.computeMessageSize(1, data_);
        }

        public final boolean isInitialized() {
            return true;
        }

        public static ExplodeResponseV2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public ExplodeResponseV2 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ExplodeResponseV2> parser() {
            return PARSER;
        }

        public Parser<ExplodeResponseV2> getParserForType() {
            return PARSER;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return newBuilder().internalMergeFrom(this);
        }

        public static final class Builder extends AbstractMessageLite.Builder<ExplodeResponseV2, Builder> {
            private ExplodeData data;

            private Builder() {
            }

            public Builder setData(ExplodeData value) {
                if (value == null) throw new NullPointerException();
                data = value;
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) return this;
                    else if (tag == 10) mergeData(input.readMessage(ExplodeData.parser(), registry));
                    else if (!input.skipField(tag)) return this;
                }
            }

            // A message field seen again merges into the one already read, as the wire format says.
            private void mergeData(ExplodeData value) {
                data = data == null ? value : data.toBuilder().internalMergeFrom(value).buildPartial();
            }

            protected Builder internalMergeFrom(ExplodeResponseV2 other) {
                if (other.data_ != null) mergeData(other.data_);
                return this;
            }

            public Builder clear() {
                data = null;
                return this;
            }

            public ExplodeResponseV2 build() {
                return buildPartial();
            }

            public ExplodeResponseV2 buildPartial() {
                ExplodeResponseV2 response = new ExplodeResponseV2();
                response.data_ = data;
                return response;
            }

            public Builder clone() {
                return new Builder().internalMergeFrom(buildPartial());
            }

            public ExplodeResponseV2 getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            public final boolean isInitialized() {
                return true;
            }
        }
    }
}
