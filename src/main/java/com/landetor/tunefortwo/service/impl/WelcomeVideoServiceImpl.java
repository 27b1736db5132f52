/*
 * Manages welcome-video records through the repository and wraps results in a GenericResponse
 * whose data holds a map with "count" and "welcomeVideos". Adding copies every DTO field; updating
 * patches only non-null fields, optionally uploads a clip through the file service and stores the
 * returned filename as the video name, then writes the request's flag onto every stored video.
 * Reads return all videos, those of type "Mobile", or one by id, with a false status and no data
 * when a list read is empty.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.WelcomeVideoDto;
import com.landetor.tunefortwo.entity.FileType;
import com.landetor.tunefortwo.entity.WelcomeVideo;
import com.landetor.tunefortwo.repository.WelcomeVideoRepository;
import com.landetor.tunefortwo.service.FileService;
import com.landetor.tunefortwo.service.WelcomeVideoService;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class WelcomeVideoServiceImpl implements WelcomeVideoService {

    private final WelcomeVideoRepository welcomeVideoRepository;
    private final FileService fileService;

    public WelcomeVideoServiceImpl(WelcomeVideoRepository welcomeVideoRepository, FileService fileService) {
        this.welcomeVideoRepository = welcomeVideoRepository;
        this.fileService = fileService;
    }

    @Override
    public GenericResponse addWelcomeVideo(WelcomeVideoDto newWelcomeVideo) {
        // Every DTO field is copied as given, nulls included, unlike the update path which skips
        // null fields.
        WelcomeVideo newVideo = new WelcomeVideo();
        newVideo.setVideoFlag(newWelcomeVideo.isVideoFlag());
        newVideo.setVideoLink(newWelcomeVideo.getVideoLink());
        newVideo.setVideoName(newWelcomeVideo.getVideoName());
        newVideo.setVideoType(newWelcomeVideo.getVideoType());

        WelcomeVideo savedVideo = welcomeVideoRepository.save(newVideo);

        // The list holds only the saved record, so the count is always 1.
        List<WelcomeVideo> welcomeVideoList = new ArrayList<>();
        welcomeVideoList.add(savedVideo);
        int videoCount = welcomeVideoList.size();

        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        Map<String, Object> videoMap = new HashMap<>();
        videoMap.put("count", videoCount);
        videoMap.put("welcomeVideos", welcomeVideoList);
        data.setWelcomeVideoResponse(videoMap);
        response.setData(data);
        response.setMessage("Welcome Video Added Successfully");
        return response;
    }

    @Override
    public GenericResponse updateWelcomeVideo(WelcomeVideoDto updatesToBeMade, String id) throws IOException, MessagingException {

        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();

        // ResponseStatusException makes Spring answer a missing id with HTTP 404 and this message.
        WelcomeVideo foundVideo = welcomeVideoRepository.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Welcome Video with ID: " + id + " not found"));
        // The flag is applied unconditionally; the other fields below change only when the request
        // supplies a non-null value.
        foundVideo.setVideoFlag(updatesToBeMade.isVideoFlag());
            if (updatesToBeMade.getVideoLink() != null) {
                foundVideo.setVideoLink(updatesToBeMade.getVideoLink());
            }

            if (updatesToBeMade.getVideoType() != null) {
                foundVideo.setVideoType(updatesToBeMade.getVideoType());
            }
            if (updatesToBeMade.getVideoName() != null) {
                foundVideo.setVideoName(updatesToBeMade.getVideoName());
            }
            if(updatesToBeMade.getVideoClip() != null){
                String originalFilename = updatesToBeMade.getVideoClip().getOriginalFilename();
                if(originalFilename != null){
                    // The extension is the text after the last dot, compared in lower case:
                    // "Clip.MP4" gives "mp4" and passes, while a name with no dot such as "clip"
                    // yields the whole name and is rejected. A null original filename skips this
                    // check and goes straight to the upload.
                    String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                    List<String> allowedExtensions = Arrays.asList("mp4", "mov", "wmv", "avi", "mkv");
                    if(!allowedExtensions.contains(fileExtension.toLowerCase())){
                        throw new MessagingException("Only MP4, MOV, AVI, MKV, and WMV files are allowed");
                    }
                }
                // The filename returned by the upload replaces any videoName from the request, so
                // the stored name points at the uploaded file.
                String filename = fileService.uploadFile(updatesToBeMade.getVideoClip(), FileType.WELCOMEVIDEO);
                Resource file = fileService.loadAsResource(filename, FileType.WELCOMEVIDEO);
                updatesToBeMade.setVideoName(filename);
                Paths.get(file.getURI());
                foundVideo.setVideoName(filename);
            }
            // This record is saved first; the loop below reloads it with all others and saves it
            // again with the same flag.
            WelcomeVideo updatedData = welcomeVideoRepository.save(foundVideo);
        //This part is to handle changing the flag of the video
            if(id != null){
               // Every stored video gets the request's flag, so after any update all records share
               // one flag value, e.g. setting true on one video sets it true on all.
               List<WelcomeVideo> videos = welcomeVideoRepository.findAll();
                for (WelcomeVideo video : videos) {
                        video.setVideoFlag(updatesToBeMade.isVideoFlag());
                        welcomeVideoRepository.save(video); //Save the modified video back
                }
            }
        // The response carries the record as saved before the flag loop, as one entry with count
        // 1.
        List<WelcomeVideo> welcomeVideoList = new ArrayList<>();
        welcomeVideoList.add(updatedData);
        int videoCount = welcomeVideoList.size();

        Map<String, Object> updateVideoMap = new HashMap<>();
        updateVideoMap.put("count", videoCount);
        updateVideoMap.put("welcomeVideos", welcomeVideoList);

        data.setWelcomeVideoResponse(updateVideoMap);
        response.setData(data);
        response.setMessage("Welcome Video Details Updated Successfully");
        return response;
    }

    @Override
    public GenericResponse removeAWelcomeVideo(WelcomeVideoDto videoToBeRemoved) {
        return null;
    }

    @Override
    public GenericResponse getWelcomeVideos() {
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        List<WelcomeVideo> allVideos = welcomeVideoRepository.findAll();
        // An empty result skips the data map entirely and returns status false with only a
        // message.
        if(allVideos.size() > 0){
            int videoCount = allVideos.size();
            Map<String, Object> videoListMap = new HashMap<>();
            videoListMap.put("count", videoCount);
            videoListMap.put("welcomeVideos", allVideos);

            data.setWelcomeVideoResponse(videoListMap);
            response.setData(data);
            response.setMessage("Welcome Videos Found");

            return response;
        }
        response.setMessage("No welcome videos found");
        response.setStatus(false);
        return response;
    }

    @Override
    public GenericResponse serveVideo() {
        return null;
    }

    @Override
    public GenericResponse getMobileVideo() {
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        // Only videos whose type is exactly "Mobile" are returned, in the same response shape as
        // getWelcomeVideos.
        List<WelcomeVideo> allVideos = welcomeVideoRepository.findByVideoType("Mobile");
        if(allVideos.size() > 0){
            int videoCount = allVideos.size();
            Map<String, Object> videoListMap = new HashMap<>();
            videoListMap.put("count", videoCount);
            videoListMap.put("welcomeVideos", allVideos);

            data.setWelcomeVideoResponse(videoListMap);
            response.setData(data);
            response.setMessage("Welcome Videos Found");

            return response;
        }
        response.setMessage("No welcome videos found");
        response.setStatus(false);
        return response;
    }

    @Override
    public GenericResponse getWelcomeVideoById(String id) {
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();

        // A missing id surfaces as HTTP 404 through ResponseStatusException.
        WelcomeVideo foundVideo = welcomeVideoRepository.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Welcome Video Not Found for the given Id"));

            List<WelcomeVideo> videoList = new ArrayList<>();
        videoList.add(foundVideo);
        int videoCount = videoList.size();

        Map<String, Object> videoListMap = new HashMap<>();
        videoListMap.put("count", videoCount);
        // Count is always 1 here, and the single entity itself is placed under "welcomeVideos"
        // rather than the one-element list.
        videoListMap.put("welcomeVideos", foundVideo);

        data.setWelcomeVideoResponse(videoListMap);
        response.setData(data);
        response.setMessage("Welcome Videos Found");
        return response;
    }
}
