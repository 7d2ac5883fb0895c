// Analyzer script served at v1/analyzer (stand-in API server). Finds <video> elements and their
// <source> children and reports each page's videos, as one DownloadEntity JSON
// ({title, cover, sourceUrl, albumIndex, links: [{url, quality, type, size}]}), to the JavaScript
// interface the browser page registers as "ninja": ninja.onVideoFound(json).
(function () {
  function typeOf(url) {
    return /\.m3u8(\?|$)/i.test(url) ? "m3u8" : "mp4";
  }
  window.ninjaScan = function () {
    var links = [], seen = {}, cover = "";
    var videos = document.getElementsByTagName("video");
    for (var i = 0; i < videos.length; i++) {
      var v = videos[i], urls = [v.currentSrc || v.src];
      var sources = v.getElementsByTagName("source");
      for (var j = 0; j < sources.length; j++) urls.push(sources[j].src);
      if (!cover && v.poster) cover = v.poster;
      for (var k = 0; k < urls.length; k++) {
        var u = urls[k];
        if (u && !seen[u] && u.indexOf("blob:") !== 0) {
          seen[u] = true;
          links.push({url: u, quality: "", type: typeOf(u), size: ""});
        }
      }
    }
    if (links.length && window.ninja && window.ninja.onVideoFound) {
      window.ninja.onVideoFound(JSON.stringify({
        title: document.title, cover: cover, sourceUrl: location.href, albumIndex: 0, links: links
      }));
    }
    return links.length;
  };
  window.ninjaScan();
})();
